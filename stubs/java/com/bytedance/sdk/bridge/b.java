// Stands in for the JS bridge SDK (com.bytedance.sdk.bridge): its setup and the registry of bridge modules.
package com.bytedance.sdk.bridge;

import com.bytedance.gamemvp.annotation.MethodTag;
import com.bytedance.gamemvp.bridge.core.BridgeConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class b {

    public static class a {

        private static BridgeConfig config;
        private static final Map<String, Method> methods = new HashMap<>();
        private static final Map<String, Object> modules = new HashMap<>();

        public static void a(BridgeConfig bridgeConfig) {
            config = bridgeConfig;
        }

        /** Registers each public method of the module that carries a MethodTag, under its name. */
        public static void a(Object module) {
            for (Method method : module.getClass().getMethods()) {
                MethodTag tag = method.getAnnotation(MethodTag.class);
                if (tag != null) {
                    methods.put(tag.name(), method);
                    modules.put(tag.name(), module);
                }
            }
        }

        public static String appName() {
            return config.getAppName();
        }

        public static Method method(String name) {
            return methods.get(name);
        }

        public static Object module(String name) {
            return modules.get(name);
        }
    }
}
