/* Stand-in for butterknife's internal Utils: the required-view lookups and casts a generated binding makes. */
package butterknife.internal;

import android.view.View;

public final class Utils {
    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("Required view " + source.getResources().getResourceEntryName(id) + " for " + who + " was not found");
        }
        return view;
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return castView(findRequiredView(source, id, who), id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        if (!cls.isInstance(view)) {
            throw new IllegalStateException("View " + view.getResources().getResourceEntryName(id) + " for " + who + " is a "
                    + view.getClass().getName() + ", not a " + cls.getName());
        }
        return cls.cast(view);
    }
}
