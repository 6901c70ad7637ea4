/*
 * Loads the text of .xml and .properties files under each group's folder into IConfig.contentMap,
 * keyed by file path, and records each file's last-modified time in IConfig.lastTimeMap. A file is
 * read again only when its time differs from the recorded one. init must supply the IConfig before
 * register is called, because folder paths come from it. The timed register repeats the scan on a
 * Timer.
 */
package cn.bridaro.module.base.xml;

import cn.bridaro.module.base.util.MailService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class FileReloadImpl implements IFileReLoad {

    private IConfig config;

    @Override
    public IFileReLoad init(IConfig config) {
        this.config = config;
        return this;
    }

    @Override
    public void register(String... groups) {
        File[] files = getFiles(groups);
        fill(files);
    }

    private File[] getFiles(String... groups){
        List<File> files = new ArrayList<>();
        File file = null;
        // Groups whose folder does not exist are dropped without notice.
        for (String group : groups) {
            file = new File(config.folderPath(group));
            if(file.exists()){
                files.add(file);
            }
        }
        File[] arr = new File[files.size()];
        files.toArray(arr);
        return arr;
    }

    @Override
    public void register(TimeUnit unit, long period, String... groups) {
        final File[] files = getFiles(groups);
        // The period serves as both the first delay and the interval, so SECONDS with 30 gives
        // 30000 ms. Each call starts its own Timer thread.
        long delay = unit.toMillis(period);
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                fill(files);
            }
        }, delay, delay);
        // The immediate fill makes the content available before the first timed run.
        fill(files);
    }

    private void fill(File... files) {
        BufferedReader br = null;
        for (File file : files) {
            String key = file.getPath();
            if (file.isDirectory()) {
                fill(file.listFiles());
                continue;
            }
            Long lastTime = IConfig.lastTimeMap.get(key);
            if (null != lastTime && lastTime == file.lastModified()) {
                continue;
            }
            // indexOf matches anywhere in the path, so a name like a.xml.bak also passes.
            if (key.indexOf(".xml") == -1 && key.indexOf(".properties") == -1) {
                continue;
            }
            // The time is recorded before reading, so a file that fails to read is not retried
            // until it changes again.
            IConfig.lastTimeMap.put(key, file.lastModified());
            StringBuilder sb = new StringBuilder();
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf8"));
                String context = "";
                while ((context = br.readLine()) != null) {
                    // Every line, including the last, ends in "\n" in the stored text.
                    sb.append(context).append("\n");
                }
                IConfig.contentMap.put(key, sb.toString());
            } catch (IOException e) {
                MailService.sendException(e);
                e.printStackTrace();
            } finally {
                try {
                    if(null != br){
                        br.close();
                        br = null;
                    }
                } catch (IOException e) {
                    MailService.sendException(e);
                    e.printStackTrace();
                }
            }
        }
    }


}
