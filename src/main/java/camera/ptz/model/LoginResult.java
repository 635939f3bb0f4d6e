package camera.ptz.model;

/**
 * The outcome of an MPEG camera's mail test (test_mail.cgi).
 */
public enum LoginResult {
    Succeeded,
    CannotConnectToServer,
    WrongUsernameAndOrPassword,
    ServerDeniedSender,
    ServerDeniedMessage,
    UnknownError
}
