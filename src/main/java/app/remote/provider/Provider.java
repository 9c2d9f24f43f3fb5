package app.remote.provider;

/**
 * Supplies an instance on request; RemoteApp registers its services as providers.
 */
public interface Provider<T> {
    T get();
}
