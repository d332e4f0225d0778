/*
 * Stand-in for butterknife's ButterKnife: bind(target, source) finds the generated
 * <target class>_ViewBinding by reflection and builds it over the source view.
 */
package butterknife;

import android.view.View;

import java.lang.reflect.InvocationTargetException;

public final class ButterKnife {
    public static Unbinder bind(Object target, View source) {
        Class<?> cls = target.getClass();
        try {
            // Throws when no binding class exists, where butterknife returns Unbinder.EMPTY.
            Class<?> binding = Class.forName(cls.getName() + "_ViewBinding", true, cls.getClassLoader());
            return (Unbinder) binding.getConstructor(cls, View.class).newInstance(target, source);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new RuntimeException("Unable to bind " + cls.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to bind " + cls.getName(), e);
        }
    }
}
