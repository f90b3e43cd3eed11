package stub.server;

/** TODO(helper): fill in. */
class CatalogService {
    CatalogService(MallServer server) {
    }
}
