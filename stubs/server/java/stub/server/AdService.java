package stub.server;

/** TODO(helper): fill in. */
class AdService {
    AdService(MallServer server) {
    }
}
