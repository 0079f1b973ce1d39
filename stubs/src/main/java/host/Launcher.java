package host;

// The start (a stand-in host): plays FancyModLoader's and the game's part for the mod, no more.
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import com.alvevo.authcore.divine.DivineRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Launcher {
	public static final String PACKAGE = "com.alvevo.divine";
	private static Launcher booted;

	public final IEventBus modBus = BusBuilder.builder().build();
	public final ModContainer container;
	public final List<Class<?>> subscribers = new ArrayList<>();
	public final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
	public Object mod;
	public MinecraftServer server;
	public ServerPlayer player;
	public final Minecraft mc = Minecraft.getInstance();

	private Launcher(String modId) {
		container = new ModContainer(modId);
	}

	/** Boots single-player once per JVM: the mod loaded, a server started, a client beside it. */
	public static synchronized Launcher boot() {
		if (booted == null) {
			booted = new Launcher("reauthdivine");
			booted.load();
			booted.startServer();
		}
		return booted;
	}

	// ------------------------------------------------------------ loading

	private void load() {
		List<Class<?>> all = classes(PACKAGE);
		Class<?> modClass = all.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
				.orElseThrow(() -> new IllegalStateException("No @Mod class in " + PACKAGE));
		try {
			mod = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Could not construct " + modClass.getName(), e);
		}
		// As the loader does: each subscriber of this side is loaded (initialised) and registered on its bus.
		for (Class<?> c : all) {
			EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
			if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
			try {
				Class.forName(c.getName(), true, c.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			(sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
			subscribers.add(c);
		}
		DeferredRegister.registerAll();
		container.loadConfigs(Path.of("config"));
		modBus.post(new FMLCommonSetupEvent());
		modBus.post(new RegisterPayloadHandlersEvent(new PayloadRegistrar("1")));
		modBus.post(new FMLClientSetupEvent());
		modBus.post(keys);
		modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
		modBus.post(new EntityRenderersEvent.RegisterRenderers(mc.getEntityRenderDispatcher()));
		modBus.post(new EntityRenderersEvent.AddLayers(mc.getEntityRenderDispatcher()));
		modBus.post(new ModelEvent.RegisterAdditional(mc.getModelManager()));
	}

	/** Every top-level class of a package on the class path, from folders or jars. */
	private static List<Class<?>> classes(String pkg) {
		String path = pkg.replace('.', '/');
		List<String> names = new ArrayList<>();
		try {
			Enumeration<URL> roots = Launcher.class.getClassLoader().getResources(path);
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				if (url.getProtocol().equals("jar")) {
					var jar = ((JarURLConnection) url.openConnection()).getJarFile();
					for (JarEntry e : java.util.Collections.list(jar.entries()))
						if (e.getName().startsWith(path + "/")) names.add(e.getName());
				} else {
					Path root = new File(url.toURI()).toPath();
					try (Stream<Path> walk = Files.walk(root)) {
						walk.forEach(p -> names.add(path + "/" + root.relativize(p).toString().replace(File.separatorChar, '/')));
					}
				}
			}
		} catch (IOException | java.net.URISyntaxException e) {
			throw new IllegalStateException("Could not scan " + pkg, e);
		}
		List<Class<?>> out = new ArrayList<>();
		for (String n : names) {
			if (!n.endsWith(".class") || n.matches(".*\\$\\d.*")) continue; // anonymous classes aside
			try {
				out.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, Launcher.class.getClassLoader()));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return out;
	}

	// ------------------------------------------------------------ the game

	private void startServer() {
		server = new MinecraftServer();
		PacketDistributor.players = () -> server.getPlayerList().getPlayers();
		PacketDistributor.localServerPlayer = () -> player;
		PacketDistributor.localClientPlayer = () -> mc.player;
		mc.level = new ClientLevel();
	}

	/** Logs a player in; the first one is the local client's. */
	public ServerPlayer login(String name) {
		ServerPlayer p = new ServerPlayer(server.overworld(), name);
		p.setPos(0.5, 64, 0.5);
		boolean local = player == null;
		if (local) player = p;
		server.getPlayerList().placeNewPlayer(p);
		if (local) {
			mc.player = new LocalPlayer(mc.level, name);
			mirror(p, mc.player);
			mc.level.addFreshEntity(mc.player);
		}
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
		return p;
	}

	/** Logs a player out; for the local one the client logs out too. */
	public void logout(ServerPlayer p) {
		if (p == player) {
			NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
			mc.setScreen(null);
			mc.level.removeEntity(mc.player);
			mc.player = null;
			player = null;
		}
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
		server.getPlayerList().remove(p);
	}

	/** Starts single-player again as another local player: the current one logs out first. */
	public ServerPlayer local(String name) {
		if (player != null) logout(player);
		return login(name);
	}

	/** Runs n game ticks: the server's, then the client's with its level mirroring the server's. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			server.tickServer();
			sync();
			mc.tick();
		}
	}

	/** Posts an event on the game bus, the way the game would. */
	public <T extends Event> T post(T event) {
		return NeoForge.EVENT_BUS.post(event);
	}

	public void press(KeyMapping key) {
		key.setDown(true);
	}

	public void release(KeyMapping key) {
		key.setDown(false);
	}

	/** The client's copy of a server entity, or null. */
	public Entity onClient(Entity e) {
		return mc.level.getEntity(e.getId());
	}

	/** Brings the client level in line with the local player's server level. */
	private void sync() {
		if (player == null) return;
		ServerLevel level = player.serverLevel();
		mc.level.setGameTime(level.getGameTime());
		mc.level.setDayTime(level.getDayTime());
		for (Entity e : List.copyOf(mc.level.entities))
			if (e != mc.player && level.getEntity(e.getId()) == null) mc.level.removeEntity(e);
		for (Entity e : List.copyOf(level.entities)) {
			Entity copy = mc.level.getEntity(e.getId());
			if (copy == null) {
				copy = e instanceof ServerPlayer sp ? new RemotePlayer(mc.level, sp.getName().getString())
						: e.getType().create(mc.level);
				if (copy == null) continue;
				mirror(e, copy);
				mc.level.addFreshEntity(copy);
			} else mirror(e, copy);
		}
		// As the game's set-passengers packets: a copy rides the copy of its entity's vehicle, found by id, or gets off.
		for (Entity e : level.entities) {
			Entity copy = mc.level.getEntity(e.getId()), vehicle = e.getVehicle() == null ? null : mc.level.getEntity(e.getVehicle().getId());
			if (copy == null || copy.getVehicle() == vehicle) continue;
			copy.stopRiding();
			if (vehicle != null) copy.startRiding(vehicle);
		}
	}

	/** What the game's packets carry to the client copy: movement, synced data (the shared flags among them), health,
	 *  the hands of others; the local player's inventory. The local player's sprint and sneak stay its keys'. */
	private static void mirror(Entity from, Entity to) {
		to.setId(from.getId());
		to.setUUID(from.getUUID());
		if (to.tickCount == 0) to.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot()); // where it is added
		to.lerpTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot(), 3);
		to.setDeltaMovement(from.getDeltaMovement());
		to.setOnGround(from.onGround());
		boolean sprinting = to.isSprinting(), sneaking = to.isShiftKeyDown();
		to.getEntityData().copyFrom(from.getEntityData());
		if (to instanceof LocalPlayer) {
			to.setSprinting(sprinting);
			to.setShiftKeyDown(sneaking);
		}
		if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
			b.setHealth(a.getHealth());
			if (!(to instanceof LocalPlayer)) { // as the equipment packet, the hands as copies
				b.setItemSlot(EquipmentSlot.MAINHAND, a.getMainHandItem().copy());
				b.setItemSlot(EquipmentSlot.OFFHAND, a.getOffhandItem().copy());
			}
		}
		if (from instanceof Player a && to instanceof LocalPlayer b) {
			for (int i = 0; i < a.getInventory().getContainerSize(); i++) b.getInventory().setItem(i, a.getInventory().getItem(i).copy());
			b.getInventory().selected = a.getInventory().selected;
		}
	}

	/** Stops the server: ServerStoppingEvent, then ServerStoppedEvent. */
	public void stop() {
		server.stopServer();
	}

	public static void main(String[] args) {
		Launcher l = boot();
		ServerPlayer p = l.login("Dev");
		l.tick(40);
		System.out.println("Re:Divine loaded on the stand-in host:");
		System.out.println("  protections: " + DivineRegistry.all().size());
		System.out.println("  payloads: " + PayloadRegistrar.PAYLOADS.keySet());
		System.out.println("  items: " + ids(BuiltInRegistries.ITEM.keySet()));
		System.out.println("  particle types: " + ids(BuiltInRegistries.PARTICLE_TYPE.keySet()).size());
		System.out.println("  key mappings: " + l.keys.registered.stream().map(KeyMapping::getName).toList());
		System.out.println("  player " + p.getName().getString() + " ticked " + p.tickCount + " times");
		l.stop();
	}

	private static List<String> ids(Iterable<net.minecraft.resources.ResourceLocation> keys) {
		List<String> out = new ArrayList<>();
		for (var k : keys) if (k.getNamespace().equals("reauthdivine")) out.add(k.getPath());
		return out;
	}
}
