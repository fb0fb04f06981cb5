// Part of the backend stand-in (see StubServer): the data it keeps in memory. Every record is a map whose keys
// are the JSON keys the app reads; records of one kind are kept by id in insertion order.
package com.torvifen.stub;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
	public final Map<String, Map<String, Map<String, Object>>> kinds = new HashMap<>();
	/** Login token to user id. */
	public final Map<String, String> tokens = new HashMap<>();
	/** Uploaded images by file name, served at /images/NAME; also the operator's placeholders (images/ beside data.json). */
	public final Map<String, byte[]> images = new HashMap<>();
	private long seq = 1000;

	/**
	 * A store holding the operator content of data.json (kinds such as Table, Topic, Product, Ad, News, Reason, Agreement)
	 * and the images it names: one plain colour per kind (ad, table, topic, product, brand).
	 */
	public static Store load() throws IOException {
		Store s = new Store();
		try (InputStream in = Store.class.getResourceAsStream("data.json")) {
			Map<String, List<Map<String, Object>>> data = StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, List<Map<String, Object>>>>() {
					}.getType());
			for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet())
				for (Map<String, Object> row : e.getValue())
					s.kind(e.getKey()).put(String.valueOf(row.get("Id")), row);
		}
		for (String name : new String[] { "ad.png", "table.png", "topic.png", "product.png", "brand.png" })
			try (InputStream in = Store.class.getResourceAsStream("images/" + name)) {
				s.images.put(name, in.readAllBytes());
			}
		return s;
	}

	public Map<String, Map<String, Object>> kind(String kind) {
		return kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>());
	}

	public String nextId() {
		return String.valueOf(++seq);
	}

	/** Adds a record under a new id, kept in the record as both "Id" and idKey. */
	public Map<String, Object> add(String kind, String idKey, Map<String, Object> row) {
		String id = nextId();
		row.put("Id", id);
		if (idKey != null)
			row.put(idKey, id);
		kind(kind).put(id, row);
		return row;
	}

	public Map<String, Object> get(String kind, String id) {
		Map<String, Object> row = kind(kind).get(id);
		if (row == null)
			throw new StubServer.Fail("404", "不存在");
		return row;
	}

	public List<Map<String, Object>> all(String kind) {
		return new ArrayList<>(kind(kind).values());
	}

	public List<Map<String, Object>> find(String kind, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : kind(kind).values())
			if (p.test(row))
				out.add(row);
		return out;
	}

	public int count(String kind, Predicate<Map<String, Object>> p) {
		return find(kind, p).size();
	}

	/** The newest first. */
	public static <T> List<T> newestFirst(List<T> rows) {
		List<T> out = new ArrayList<>(rows);
		java.util.Collections.reverse(out);
		return out;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static String str(Map<String, Object> row, String key) {
		Object v = row.get(key);
		return v == null ? "" : v instanceof Double && ((Double) v) == Math.floor((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
	}
}
