// Stand-in for the device's dex file under Robolectric (the host's part of ARouter.init): there is no
// classes.dex on the JVM, so the class names that ARouter scans for are read from the classpath.
package com.sollerex.business.robolectric;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

import dalvik.system.DexFile;

@Implements(value = DexFile.class, isInAndroidSdk = false)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    /**
     * Unlike DexFile, which lists every class in its dex file, this ignores the cookie and returns
     * only the classes found under the ARouter routes folder on the classpath.
     */
    @Implementation
    protected static String[] getClassNameList(Object cookie) throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> places = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            if ("file".equals(place.getProtocol())) {
                File[] files = new File(place.toURI()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    addClass(names, ROUTES + "/" + file.getName());
                }
            } else if ("jar".equals(place.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) place.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith(ROUTES + "/")) {
                        addClass(names, entry);
                    }
                }
            }
        }
        return names.toArray(new String[0]);
    }

    private static void addClass(List<String> names, String path) {
        if (path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
