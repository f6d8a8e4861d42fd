// Stand-in for EasyPermissions (the served 3.0.0 needs AndroidX appcompat/core/fragment, which clash with the
// support library here): marks the method to run once all permissions of the request code are granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
