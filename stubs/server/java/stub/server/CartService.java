package stub.server;

/** TODO(helper): fill in. */
class CartService {
    CartService(MallServer server) {
    }
}
