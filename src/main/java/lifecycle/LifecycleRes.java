/*
 * Holds one integer id; the static block keeps it from being a compile-time constant.
 */
package lifecycle;

public final class LifecycleRes {

    public static final class LifecycleIds {
        public static final int view_tree_lifecycle_owner;

        static {
            view_tree_lifecycle_owner = 2131165557;
        }
    }
}
