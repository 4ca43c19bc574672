// Stand-in for RongCloud IMLib: thrown when a registered message class has no @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends RuntimeException {
    public AnnotationNotFoundException(String message) { super(message); }
}
