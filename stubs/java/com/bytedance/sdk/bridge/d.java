// Stands in for the JS bridge SDK (com.bytedance.sdk.bridge): where bridge methods run.
package com.bytedance.sdk.bridge;

import java.util.concurrent.Executor;

public class d {

    public static class a_3 {

        private static Executor executor;

        /** Sets the executor bridge methods run on; null runs them on the main thread. */
        public static void a(Executor methodExecutor) {
            executor = methodExecutor;
        }

        /** Called on the main thread. */
        public static void run(Runnable call) {
            if (executor == null) {
                call.run();
            } else {
                executor.execute(call);
            }
        }
    }
}
