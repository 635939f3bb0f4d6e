/*
 * Outcomes of testMail; Failure covers every result without a closer match.
 */
package app.camera.model2;

public enum TestMailResult {
    Succeeded,
    ConnectionFailure,
    WrongUsernameAndOrPassword,
    Failure
}
