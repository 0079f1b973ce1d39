package net.neoforged.fml.common;

// Stand-in for FancyModLoader's net.neoforged.fml.common.Mod: marks the mod's entry class.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
	String value();
}
