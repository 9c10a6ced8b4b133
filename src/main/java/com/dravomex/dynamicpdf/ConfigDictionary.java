/*
 * Collects and serializes a dictionary made of a default config, an array of entries and an
 * optional list of further configs. Callers fill it through getDefaultConfig, getArray and
 * addConfig. The first two create their part on first use. write then emits the parts to a
 * DocumentWriter in a fixed order: a leading name, a nested default dictionary, the array, and the
 * config list only when at least one config was added.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class ConfigDictionary {
    private static byte[] typeName = new byte[]{};
    private static byte[] defaultName = new byte[]{(byte)(long)68};
    private static byte[] arrayName = new byte[]{};
    private static byte[] configsName = new byte[]{};
    private ArrayContent array = null;
    private PageContents defaultConfig = null;
    private ArrayList configs = new ArrayList();

    ConfigDictionary() {
    }

    public ArrayContent getArray() {
        if (this.array == null) {
            this.array = new ArrayContent();
        }

        return this.array;
    }

    /**
     * The default dictionary and the array are always written, left empty when their content was
     * never created; the configs key and array are left out entirely when no config was added.
     */
    void write(DocumentWriter writer) {
        int size = this.configs.size();
        writer.writeName(typeName);
        writer.writeDictionaryOpen();
        writer.writeName(defaultName);
        writer.writeDictionaryOpen();
        if (this.defaultConfig != null) {
            this.defaultConfig.draw2(writer);
        }

        writer.writeDictionaryClose();
        writer.writeName(arrayName);
        writer.writeArrayOpen();
        if (this.array != null) {
            this.array.write(writer);
        }

        writer.writeArrayClose();
        if (size > 0) {
            writer.writeName(configsName);
            writer.writeArrayOpen();
            int mode = Enums.flowMode;
            int i = 0;
            if (mode != 0 || i < size) {
                // Each config becomes its own dictionary inside the array, in the order addConfig
                // received them.
                do {
                    writer.writeDictionaryOpen();
                    ((PageContents)this.configs.get(i)).draw2(writer);
                    writer.writeDictionaryClose();
                } while (++i < size);
            }

            writer.writeArrayClose();
        }

        writer.writeDictionaryClose();
    }

    void setDefaultConfig(PageContents config) {
        this.defaultConfig = config;
    }

    public void addConfig(PageContents config) {
        this.configs.add(config);
    }

    /**
     * Creates the default config on first use, so whatever the caller adds to the returned object
     * is included by a later write.
     */
    public PageContents getDefaultConfig() {
        if (this.defaultConfig == null) {
            this.defaultConfig = new PageContents();
        }

        return this.defaultConfig;
    }
}
