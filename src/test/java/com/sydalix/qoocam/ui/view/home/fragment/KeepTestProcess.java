package com.sydalix.qoocam.ui.view.home.fragment;

import java.security.Permission;

/**
 * On a phone the app's System.exit ends the app's own process (HomeActivity does so when it is
 * destroyed); here the process is the test runner's, so an exit from the app is refused (the app
 * catches the refusal) and only the runner itself may exit.
 */
final class KeepTestProcess {

    private KeepTestProcess() {
    }

    @SuppressWarnings("removal")
    static void install() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire.")) {
                        return;
                    }
                }
                new Throwable("app asked to exit").printStackTrace(System.out);
                throw new SecurityException("exit");
            }
        });
    }
}
