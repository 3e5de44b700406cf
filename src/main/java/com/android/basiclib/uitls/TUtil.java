/*
 * Uses reflection to find the class given as a type argument to a generic superclass, such as the
 * model type in a subclass of a generic base.
 */
package com.android.basiclib.uitls;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 取对象父类上声明的泛型参数类型
 */
public class TUtil {

    /**
     * 返回 o 的（最近的带泛型的）父类第 i 个泛型参数的 Class，取不到返回 null
     */
    public static Class<?> getInstance(Object o, int i) {
        Class<?> clazz = o.getClass();
        // Walks up the hierarchy until it meets the first parameterized superclass; that one
        // decides the result, even if an ancestor further up has an argument at index i.
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length && args[i] instanceof Class) {
                    return (Class<?>) args[i];
                }
                if (i < args.length && args[i] instanceof ParameterizedType) {
                    // For an argument such as List<String>, the raw List class is returned; type
                    // variables and wildcards give null.
                    return (Class<?>) ((ParameterizedType) args[i]).getRawType();
                }
                return null;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
