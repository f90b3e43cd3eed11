/*
 * StoreRepository starts num at 0 and adds each matching cart row to it.
 */
package common.kit.app.data.bean;

/**
 * A goods in one store: num is its count in that store's cart.
 */
public class Store {

    public float num;
}
