package net.minecraft.network.syncher;

// Stand-in for Minecraft 1.21.1's SynchedEntityData (host program): an entity's defined values by accessor id (no network here).

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
	private static int nextId;
	private final Map<Integer, Object> values;

	private SynchedEntityData(Map<Integer, Object> values) { this.values = values; }

	public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) { return new EntityDataAccessor<>(nextId++, serializer); }

	@SuppressWarnings("unchecked")
	public <T> T get(EntityDataAccessor<T> key) {
		if (!values.containsKey(key.id())) throw new IllegalArgumentException("Undefined data item " + key.id());
		return (T) values.get(key.id());
	}

	public <T> void set(EntityDataAccessor<T> key, T value) {
		if (!values.containsKey(key.id())) throw new IllegalArgumentException("Undefined data item " + key.id());
		values.put(key.id(), value);
	}

	// Stand-in: copies every value from another entity's data (the client mirror of a server entity).
	public void copyFrom(SynchedEntityData other) { values.putAll(other.values); }

	public static class Builder {
		private final Map<Integer, Object> values = new HashMap<>();

		public Builder(Object entity) {}

		public <T> Builder define(EntityDataAccessor<T> key, T value) {
			if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
			values.put(key.id(), value);
			return this;
		}

		public SynchedEntityData build() { return new SynchedEntityData(values); }
	}
}
