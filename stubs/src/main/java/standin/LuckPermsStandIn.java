// Stand-in for the LuckPerms plug-in (the plug-in is not served by any registry; its API, net.luckperms:api, is):
// implements only the members of the real API interfaces that EventEngine calls, with groups and users kept in memory.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilder;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.ScopedNode;
import net.luckperms.api.node.types.InheritanceNode;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

public final class LuckPermsStandIn {
    /** Answers one call of a proxied interface by method name, or returns NONE when it has no answer. */
    private interface Calls {
        Object call(String name, Object[] args) throws Exception;
    }

    private static final Object NONE = new Object();

    private final Server server;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<UUID, User> users = new HashMap<>();

    private LuckPermsStandIn(Server server) {
        this.server = server;
    }

    /**
     * Makes LuckPerms present on the server: the API object goes to LuckPermsProvider (through its
     * registration method, as the plug-in does) and to the services manager, and a plug-in named
     * "LuckPerms" to the plugin manager.
     */
    public static void install(Server server) {
        LuckPermsStandIn standIn = new LuckPermsStandIn(server);
        LuckPerms api = standIn.api();
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not register the LuckPerms API", e);
        }
        Plugin plugin = proxy(Plugin.class, (name, args) -> switch (name) {
            case "getName" -> "LuckPerms";
            case "getServer" -> server;
            default -> NONE;
        });
        server.getPluginManager().addPlugin(plugin);
        server.getServicesManager().register(LuckPerms.class, api, plugin, ServicePriority.Normal);
    }

    private LuckPerms api() {
        GroupManager groupManager = proxy(GroupManager.class, (name, args) -> switch (name) {
            case "createAndLoadGroup" -> CompletableFuture.completedFuture(
                    groups.computeIfAbsent((String) args[0], this::newGroup));
            // Saving only completes the future and writes nothing, whereas LuckPerms writes the
            // group to its storage.
            case "saveGroup" -> CompletableFuture.completedFuture(null);
            case "getGroup" -> groups.get((String) args[0]);
            case "deleteGroup" -> {
                groups.remove(((Group) args[0]).getName());
                yield CompletableFuture.completedFuture(null);
            }
            case "getLoadedGroups" -> Set.copyOf(groups.values());
            default -> NONE;
        });
        UserManager userManager = proxy(UserManager.class, (name, args) -> switch (name) {
            case "loadUser" -> CompletableFuture.completedFuture(loadUser((UUID) args[0]));
            case "getUser" -> args[0] instanceof UUID uuid ? getUser(uuid) : NONE;
            case "saveUser" -> CompletableFuture.completedFuture(null);
            case "modifyUser" -> {
                @SuppressWarnings("unchecked")
                Consumer<User> action = (Consumer<User>) args[1];
                action.accept(loadUser((UUID) args[0]));
                yield CompletableFuture.completedFuture(null);
            }
            default -> NONE;
        });
        NodeBuilderRegistry builders = proxy(NodeBuilderRegistry.class, (name, args) ->
                name.equals("forKey") ? nodeBuilder((String) args[0]) : NONE);
        return proxy(LuckPerms.class, (name, args) -> switch (name) {
            case "getGroupManager" -> groupManager;
            case "getUserManager" -> userManager;
            case "getNodeBuilderRegistry" -> builders;
            default -> NONE;
        });
    }

    private User loadUser(UUID uuid) {
        return users.computeIfAbsent(uuid, this::newUser);
    }

    /** As with LuckPerms, a user is loaded while the player is online or after it was loaded. */
    private User getUser(UUID uuid) {
        return users.containsKey(uuid) || server.getPlayer(uuid) != null ? loadUser(uuid) : null;
    }

    private Group newGroup(String groupName) {
        NodeMap data = nodeMap();
        return proxy(Group.class, (name, args) -> switch (name) {
            case "getName" -> groupName;
            case "data" -> data;
            default -> NONE;
        });
    }

    private User newUser(UUID uuid) {
        NodeMap data = nodeMap();
        return proxy(User.class, (name, args) -> switch (name) {
            case "data" -> data;
            case "getNodes" -> data.toCollection();
            default -> NONE;
        });
    }

    /** Nodes kept by key, so a node built again with the same key adds nothing and removes the held one. */
    private static NodeMap nodeMap() {
        Map<String, Node> nodes = new LinkedHashMap<>();
        return proxy(NodeMap.class, (name, args) -> switch (name) {
            case "add" -> nodes.putIfAbsent(((Node) args[0]).getKey(), (Node) args[0]) == null
                    ? DataMutateResult.SUCCESS : DataMutateResult.FAIL_ALREADY_HAS;
            case "remove" -> nodes.remove(((Node) args[0]).getKey()) != null
                    ? DataMutateResult.SUCCESS : DataMutateResult.FAIL_LACKS;
            case "clear" -> {
                if (args != null) yield NONE;
                nodes.clear();
                yield null;
            }
            case "toCollection" -> List.copyOf(nodes.values());
            default -> NONE;
        });
    }

    private static NodeBuilder<?, ?> nodeBuilder(String key) {
        // Only build() is answered: setters such as value or expiry throw here, while LuckPerms'
        // builders accept them.
        return proxy(NodeBuilder.class, (name, args) -> name.equals("build") ? node(key) : NONE);
    }

    /**
     * A "group.<name>" key gives an InheritanceNode, as in LuckPerms; any other key a ScopedNode,
     * the type NodeBuilder.build() returns.
     */
    private static Node node(String key) {
        boolean inheritance = key.startsWith("group.");
        Calls calls = (name, args) -> switch (name) {
            case "getKey" -> key;
            case "getGroupName" -> key.substring("group.".length());
            // Equal by key alone, unlike LuckPerms nodes, which also compare value, expiry and
            // contexts.
            case "equals" -> args[0] instanceof Node other && key.equals(other.getKey());
            case "hashCode" -> key.hashCode();
            case "toString" -> key;
            default -> NONE;
        };
        return inheritance ? proxy(InheritanceNode.class, calls) : proxy(ScopedNode.class, calls);
    }

    /**
     * One proxy per interface: the calls given, the interface's own default methods, identity for
     * equals/hashCode, and a refusal for any other member.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Calls calls) {
        ClassLoader loader = LuckPermsStandIn.class.getClassLoader();
        return (T) Proxy.newProxyInstance(loader, new Class<?>[] {type}, (self, method, args) -> {
            Object result = calls.call(method.getName(), args);
            if (result != NONE) return result;
            if (method.isDefault()) return InvocationHandler.invokeDefault(self, method, args);
            return switch (method.getName()) {
                case "equals" -> self == args[0];
                case "hashCode" -> System.identityHashCode(self);
                case "toString" -> "LuckPerms stand-in " + type.getSimpleName();
                default -> throw new UnsupportedOperationException("LuckPerms stand-in does not implement "
                        + type.getSimpleName() + "." + method.getName());
            };
        });
    }
}
