// Stand-in (stubs/, see README): the Bukkit 1.21 API type under its real name, only the members Stock Vein calls.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
    private final T provider;

    public RegisteredServiceProvider(Class<T> service, T provider) {
        // The service class is ignored here; Bukkit keeps it for getService().
        this.provider = provider;
    }

    public T getProvider() { return provider; }
}
