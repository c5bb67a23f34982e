package com.telveza.ads.util.resources;

import android.content.Context;

import java.io.InputStream;

/**
 * Shared singleton that looks up Android resource IDs by name in the app's own package and opens
 * classpath resources through its class loader. getIdentifier gives 0 when no resource matches.
 */
public class ResourceResolver {
	private static final ResourceResolver instance = new ResourceResolver();

	public static ResourceResolver getInstance() {
		return instance;
	}

	public int getIdentifier(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public InputStream openResource(String fileName) {
		return ResourceResolver.class.getClassLoader().getResourceAsStream(fileName);
	}
}
