package login;

/**
 * The caller's callback that AccountRouter hands on with a login to the bound account module,
 * which answers through it.
 */
public interface ILoginCallback {
}
