package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YAML configuration: values read by dotted path, each falling back to the
 * plugin jar's defaults when the file lacks it.
 */
public class FileConfiguration {

	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private final Options options = new Options();
	private boolean copyDefaults;

	/**
	 * @param values The YAML of the configuration file, or null when there is none
	 * @param defaults The YAML of the defaults, or null when there are none
	 */
	public FileConfiguration(InputStream values, InputStream defaults){
		this.values = read(values);
		this.defaults = read(defaults);
	}

	public Options options(){
		return options;
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}

	/**
	 * Writes the values to the file as YAML, with the defaults under them when copyDefaults is set
	 */
	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)){
			new Yaml(dumper).dump(copyDefaults ? merge(defaults, values) : values, writer);
		}
	}

	private Object get(String path){
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object section, String path){
		for(String key : path.split("\\.")){
			if(!(section instanceof Map)){
				return null;
			}
			section = ((Map<?, ?>) section).get(key);
		}
		return section;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over){
		Map<String, Object> merged = new LinkedHashMap<String, Object>(under);
		for(Map.Entry<String, Object> entry : over.entrySet()){
			Object below = merged.get(entry.getKey());
			Object value = entry.getValue();
			if(below instanceof Map && value instanceof Map){
				value = merge((Map<String, Object>) below, (Map<String, Object>) value);
			}
			merged.put(entry.getKey(), value);
		}
		return merged;
	}

	private static Map<String, Object> read(InputStream in){
		Map<String, Object> map = in == null ? null : new Yaml().<Map<String, Object>>load(in);
		return map == null ? new LinkedHashMap<String, Object>() : map;
	}

	public class Options {

		public Options copyDefaults(boolean value){
			copyDefaults = value;
			return this;
		}

	}

}
