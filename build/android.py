#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

Maven cannot use .aar files: this unpacks each AAR that the pom lists, puts its classes into
target/classes (test-only AARs into target/test-classes), patches the few resource forms that
Debian's aapt (v1) rejects, runs aapt once to make R for the app and its former module packages,
gives each AAR package an R with only its own symbols (as the Android Gradle plugin does), rewrites
the support-library names that ARouter and the kotlin-android-extensions plugin still use, and
writes the file through which Robolectric finds the manifest, resources and assets.

usage: android.py <project dir> <framework-res.apk> <compile set: paths under src/main/java>
"""
import os, re, shutil, struct, subprocess, sys, zipfile

root, framework, compile_set = sys.argv[1], sys.argv[2], sys.argv[3].split()
target = os.path.join(root, 'target')
work = os.path.join(target, 'android')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')
r_dir = os.path.join(target, 'generated-sources', 'r')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
res = os.path.join(root, 'src', 'main', 'res')
assets = os.path.join(root, 'src', 'main', 'assets')

APP_PACKAGE = 'com.sollerex.business'
EXTRA_PACKAGES = ['com.android.basiclib', 'com.calderio.cs_cptserver', 'com.calderio.cs_promotion_new',
                  'com.sollerex.cpt_main', 'com.sollerex.cpt_employer', 'com.sollerex.cpt_parttime',
                  'com.sollerex.cpt_fulltime', 'com.sollerex.cpt_company', 'com.sollerex.cpt_delicacy',
                  'com.sollerex.cpt_yypay']

# (pattern, replacement) on the constant pool strings of class files
SUPPORT_TO_ANDROIDX = [
    (rb'android([./])support\1v4\1app\1(ActivityCompat|ActivityOptionsCompat)(?![\w$])',
     lambda m: b'androidx' + m.group(1) + b'core' + m.group(1) + b'app' + m.group(1) + m.group(2)),
    (rb'android([./])support\1v4\1app\1Fragment(?![\w$])',
     lambda m: b'androidx' + m.group(1) + b'fragment' + m.group(1) + b'app' + m.group(1) + b'Fragment'),
    (rb'android([./])support\1annotation\1', lambda m: b'androidx' + m.group(1) + b'annotation' + m.group(1)),
]
EMBEDDED_INTELLIJ = [(rb'org([./])jetbrains\1kotlin\1com\1intellij\1', lambda m: b'com' + m.group(1) + b'intellij' + m.group(1))]


def rewrite_class(data, rules):
    """Applies rules to every Utf8 entry of a class file's constant pool."""
    count = struct.unpack('>H', data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for pattern, repl in rules:
                text = re.sub(pattern, repl, text)
            out.append(bytes([1]) + struct.pack('>H', len(text)) + text)
            pos += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5,
                    19: 3, 20: 3}[tag]
            out.append(data[pos:pos + size])
            pos += size
            if tag in (5, 6):
                i += 1
        i += 1
    out.append(data[pos:])
    return b''.join(out)


def rewrite_jar(src, dst, rules):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith('.class'):
                data = rewrite_class(data, rules)
            zout.writestr(item, data)


def extract_jar(jar, dest, rules=None):
    with zipfile.ZipFile(jar) as z:
        for item in z.infolist():
            if item.is_dir() or item.filename.startswith('META-INF/') and not item.filename.endswith('.kotlin_module'):
                continue
            path = os.path.join(dest, item.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(item.filename)
            if rules and item.filename.endswith('.class'):
                data = rewrite_class(data, rules)
            with open(path, 'wb') as f:
                f.write(data)


def patch_resources(res_dir):
    """The AAR resource forms that aapt v1 rejects."""
    for name in os.listdir(res_dir):
        m = re.search(r'-v(\d+)$', name)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res_dir, name))
    for folder, _, files in os.walk(res_dir):
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(folder, f)
            text = open(path, encoding='utf-8').read()
            new = text
            if os.path.basename(folder).startswith('values'):
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                             lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
                percent = re.findall(r'<dimen name="([^"]+)">\s*[\d.]+%\s*</dimen>', new)
                new = re.sub(r'<dimen name="([^"]+)">\s*([\d.]+%)\s*</dimen>', r'<item name="\1" type="fraction">\2</item>', new)
                for name in percent:
                    new = new.replace('@dimen/%s<' % name, '@fraction/%s<' % name)
            else:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def read_list(path):
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unpack(aar, dest_classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, 'aars', name)
    stamp = os.path.join(out, '.done')
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        if os.path.isdir(os.path.join(out, 'res')):
            patch_resources(os.path.join(out, 'res'))
        rules = SUPPORT_TO_ANDROIDX if name.startswith('arouter-api') else None
        jars = [os.path.join(out, 'classes.jar')]
        libs = os.path.join(out, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                extract_jar(jar, dest_classes, rules)
        open(stamp, 'w').close()
    return out


def read_symbols(path):
    symbols = []
    for line in open(path):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4:
            symbols.append(parts)
    return symbols


def write_library_r(package, symbols, app_values):
    by_type = {}
    for kind, rtype, name, _ in symbols:
        value = app_values.get((rtype, name))
        if value is not None:
            by_type.setdefault(rtype, {})[name] = (kind, value)
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for name, (kind, value) in sorted(by_type[rtype].items()):
            if kind == 'int[]':
                lines.append('    public static final int[] %s = %s;' % (name, value))
            else:
                lines.append('    public static final int %s = %s;' % (name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(r_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def link_compile_set():
    """target/compile-set: links to the parts of src/main/java that the pom's compile set names."""
    linked = os.path.join(target, 'compile-set')
    shutil.rmtree(linked, ignore_errors=True)
    for part in compile_set:
        link = os.path.join(linked, part)
        os.makedirs(os.path.dirname(link), exist_ok=True)
        os.symlink(os.path.join(root, 'src', 'main', 'java', part), link)


def main():
    link_compile_set()
    os.makedirs(work, exist_ok=True)
    os.makedirs(os.path.join(target, 'tmp'), exist_ok=True)  # Robolectric's java.io.tmpdir
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    aars = [unpack(a, classes) for a in read_list(os.path.join(work, 'aars.txt'))]
    for a in read_list(os.path.join(work, 'aars-test.txt')):
        unpack(a, test_classes)

    tools = os.path.join(work, 'tools')
    rewrite_jar(os.path.join(tools, 'kotlin-android-extensions.jar'),
                os.path.join(tools, 'kotlin-android-extensions-host.jar'), EMBEDDED_INTELLIJ)
    rewrite_jar(os.path.join(tools, 'arouter-compiler.jar'),
                os.path.join(tools, 'arouter-compiler-androidx.jar'), SUPPORT_TO_ANDROIDX)

    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', framework]
    if os.path.isdir(res):
        cmd += ['-S', res]
    cmd += [x for a in aars if os.path.isdir(os.path.join(a, 'res')) for x in ('-S', os.path.join(a, 'res'))]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', r_dir, '--extra-packages', ':'.join(EXTRA_PACKAGES), '--output-text-symbols', work,
            '-F', os.path.join(work, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    app_values = {(rtype, name): value for _, rtype, name, value in read_symbols(os.path.join(work, 'R.txt'))}
    packages = {}
    for a in aars:
        r_txt = os.path.join(a, 'R.txt')
        if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        package = re.search(r'package="([^"]+)"', open(os.path.join(a, 'AndroidManifest.xml')).read()).group(1)
        packages.setdefault(package, []).extend(read_symbols(r_txt))
    for package, symbols in packages.items():
        if package != APP_PACKAGE and package not in EXTRA_PACKAGES:
            write_library_r(package, symbols, app_values)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(work, 'resources.ap_'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


main()
