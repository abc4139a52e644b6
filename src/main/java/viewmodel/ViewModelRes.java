/*
 * Holds one id matching SavedStateRes's same-named field, assigned in a static block, so not
 * inlined.
 */
package viewmodel;

public final class ViewModelRes {

    public static final class ViewModelIds {
        public static final int view_tree_view_model_store_owner;

        static {
            view_tree_view_model_store_owner = 2131165560;
        }
    }
}
