/*
 * Holds two integer id constants; their initializers let the compiler inline the values into
 * callers.
 */
package savedstate;

public final class SavedStateRes {

    public static final class SavedStateIds {
        public static final int view_tree_saved_state_registry_owner = 2131165559;
        public static final int view_tree_view_model_store_owner = 2131165560;
    }
}
