/*
 * Writes config files under /bridaro, loads them through InitizlizeManager and checks a property
 * value, an XML file bound to an @Identifier class, caching of the deserialized object and its
 * file time, and pickup of a changed file by a FileReloadImpl poll. A class without @Identifier
 * must be refused with ConfigFileException.
 */
package cn.bridaro.module.base.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import cn.bridaro.module.base.annotation.Identifier;
import cn.bridaro.module.base.config.common.ConfigProperties;
import cn.bridaro.module.base.xml.initialize.InitizlizeManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.simpleframework.xml.Attribute;

public class ConfigTest {

    /**
     * name and group match the file config_center/config_test/sample.xml written in the test.
     */
    @Identifier(name = "sample", group = "config_test")
    public static class Sample {
        @Attribute
        private String value;
    }

    static File write(String path, String content) throws Exception {
        File file = new File(path);
        // Missing parent folders are created so a test can write into a fresh tree.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void loadsConfigFilesAndReloadsAChangedOne() throws Exception {
        write("/bridaro/config/config.properties", "mailSwitch=false\n");
        File xml = write("/bridaro/config_center/config_test/sample.xml", "<sample value=\"one\"/>");
        InitizlizeManager.initAllConfig();

        assertEquals("false", ConfigProperties.getInstance().get("mailSwitch"));
        Sample first = BusinessConfig.getInstance().deserialize(Sample.class);
        assertEquals("one", first.value);
        // A second call hands back the same instance, showing the result is cached.
        assertSame(first, BusinessConfig.getInstance().deserialize(Sample.class));
        long loaded = BusinessConfig.getInstance().getLastFileTime(Sample.class);
        // The recorded file time is the file's lastModified at load.
        assertEquals(xml.lastModified(), loaded);

        // Polls the config_test group every 50 ms.
        new FileReloadImpl().init(BusinessConfig.getInstance()).register(TimeUnit.MILLISECONDS, 50, "config_test");
        // Pushing lastModified 2000 ms ahead keeps the change visible on file systems with coarse
        // timestamps.
        write(xml.getPath(), "<sample value=\"two\"/>").setLastModified(loaded + 2000);
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to five seconds for the poll to record a new file time, checking every 20 ms.
        while (BusinessConfig.getInstance().getLastFileTime(Sample.class) == loaded && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("two", BusinessConfig.getInstance().deserialize(Sample.class).value);
        // Removes the file and its folder so later loads do not find the group.
        xml.delete();
        xml.getParentFile().delete();
    }

    @Test
    public void classWithoutIdentifierIsRefused() {
        assertThrows(ConfigFileException.class, () -> CommonConfig.getInstance().deserialize(String.class));
    }
}
