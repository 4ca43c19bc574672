/*
 * Registers and looks up service implementations by reflection. register reads the ProviderClass
 * annotation on a service interface to get the implementation class name, then instantiates that
 * class. It runs the instance's flagged setup method and stores it in ServiceRegistry under the
 * interface's simple name. lookup and get read the instance back by that same key.
 */
package com.lorrenia.zeldaplugin.provider

import android.util.Log
import com.quavarex.annotations.method.MethodFlag
import com.quavarex.annotations.method.ProviderClass
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

interface ServiceProvider{

    companion object ServiceManager {

        /**
         * Silently returns when the annotation or its className is missing, or when the service
         * is already registered.
         */
        fun <T: ServiceProvider> register(clazz: Class<T>) {


            try {
                val meta = clazz.getAnnotation(ProviderClass::class.java) ?: return
                val factoryName = meta.className
                if (factoryName.isEmpty()) {
                    return
                }
                // This check uses clazz.simpleName, the same key the entry is stored under.
                if (ServiceRegistry.isRegistered(clazz.simpleName)) {
                    return
                }

                // The implementation needs an accessible no-argument constructor; a missing class
                // or a failed construction is caught below, logged, and leaves nothing registered.
                val factoryClazz = Class.forName(factoryName)
                val factory = factoryClazz.newInstance() as T

                var methodFlag: Method? = null
                // Only the first method found with MethodFlag is called, with no arguments, on the
                // new instance; clazz.methods covers public methods, including inherited ones.
                for(method in clazz.methods){
                    if(method.getAnnotation(MethodFlag::class.java)!=null){
                        methodFlag = method
                        break
                    }
                }
                if(methodFlag!=null){
                    methodFlag.invoke(factory)
                }

                ServiceRegistry.register(clazz.simpleName, factory)
            } catch (e: InstantiationException) {
                Log.e("IService", e.message.toString())
            } catch (e: IllegalAccessException) {
                Log.e("IService", e.message.toString())
            } catch (e: ClassNotFoundException) {
                Log.e("IService", e.message.toString())
            } catch (e: InvocationTargetException) {
                // A setup method that throws ends up here, and the service is not registered.
                Log.e("IService", e.targetException.toString())
            }
        }

        /**
         * Logs an error and returns null when nothing is registered under the simple name.
         */
        fun <T: ServiceProvider> lookup(clazz: Class<T>): T?{
            val service = ServiceRegistry.get(clazz.simpleName)
            if(service==null){
                Log.e("IService", clazz.simpleName +" Service must register!!!")
            }
            return service as T?
        }

        /**
         * Same as lookup, exposed as a static method for Java callers.
         */
        @JvmStatic
        fun <T: ServiceProvider> get(clazz: Class<T>): T? = lookup(clazz)
    }
}
