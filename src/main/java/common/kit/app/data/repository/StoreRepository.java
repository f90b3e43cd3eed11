/*
 * Answers from the local cart kept by CartDao, with no server call. It sums the counts of the rows
 * that belong to the given goods.
 */
package common.kit.app.data.repository;

import base.kit.app.core.db.CartDao;
import base.kit.app.core.model.GoodsItem;
import common.kit.app.data.bean.Store;

/**
 * A goods as one store holds it, from the local cart (CartDao): num is that goods' count in the
 * store's cart, over all its specs and units, 0 when it is not there.
 */
public class StoreRepository {

    private static final StoreRepository instance = new StoreRepository();

    public static StoreRepository getInstance() {
        return instance;
    }

    public Store getStore(String storeId, String goodsId) {
        Store store = new Store();
        for (GoodsItem goods : CartDao.getInstance().queryByStore(storeId)) {
            // The row's goods id is turned into text before it is compared with goodsId. For
            // example, rows of 2 and 1.5 for the same goods in two specs give num 3.5.
            if (String.valueOf(goods.spuId).equals(goodsId)) {
                store.num += goods.num;
            }
        }
        return store;
    }
}
