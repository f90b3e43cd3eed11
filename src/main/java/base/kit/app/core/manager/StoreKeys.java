/*
 * Builds a store's request key: forStore wraps an id, and getKey puts the fixed "@store" prefix
 * before it.
 */
package base.kit.app.core.manager;

/**
 * The key that marks a request as one of a store: it ends the tag of every cart reply, so a reply
 * is only taken for the store it was asked for.
 */
public class StoreKeys {

    private final String storeId;

    private StoreKeys(String storeId) {
        this.storeId = storeId;
    }

    public static StoreKeys forStore(String storeId) {
        return new StoreKeys(storeId);
    }

    public String getKey() {
        // A null id yields "@storenull" through string concatenation.
        return "@store" + storeId;
    }
}
