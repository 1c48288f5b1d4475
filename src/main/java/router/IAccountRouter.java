package router;

import login.ILoginCallback;

/**
 * What the account module offers the SDK through AccountRouter: login from a given entry, and
 * whether that entry may log in now.
 */
public interface IAccountRouter {

    void login(int loginFrom, ILoginCallback callback);

    /**
     * Takes the same loginFrom value that login takes.
     */
    boolean canLogin(int loginFrom);
}
