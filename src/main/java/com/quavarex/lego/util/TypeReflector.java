package com.quavarex.lego.util;

import com.quavarex.lego.LegoComponent;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the type arguments that a component class gives LegoComponent, through its superclasses.
 */
public final class TypeReflector {

    private TypeReflector() {
    }

    /** LegoComponent's type arguments (view holder, model) as the component's class fixes them; empty when not fixed. */
    public static Type[] getGenericTypes(LegoComponent component) {
        Map<TypeVariable, Type> bound = new HashMap<>();
        Class cls = component.getClass();
        while (cls != null && cls != LegoComponent.class) {
            Type superType = cls.getGenericSuperclass();
            Class superClass = cls.getSuperclass();
            if (superType instanceof ParameterizedType) {
                TypeVariable[] vars = superClass.getTypeParameters();
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], arg instanceof TypeVariable && bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
            cls = superClass;
        }
        TypeVariable[] vars = LegoComponent.class.getTypeParameters();
        Type[] types = new Type[vars.length];
        for (int i = 0; i < vars.length; i++) {
            types[i] = bound.get(vars[i]);
            if (types[i] == null || types[i] instanceof TypeVariable) {
                return new Type[0];
            }
        }
        return types;
    }

    /** The class of a type argument. */
    public static Class toClass(Type type) throws ClassNotFoundException {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            return toClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(toClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        throw new ClassNotFoundException(type.toString());
    }
}
