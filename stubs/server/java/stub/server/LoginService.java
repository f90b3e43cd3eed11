package stub.server;

/** TODO(helper): fill in. */
class LoginService {
    LoginService(MallServer server) {
    }
}
