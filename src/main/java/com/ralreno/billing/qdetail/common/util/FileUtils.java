/*
 * Static file helpers that list a folder's files by a name fragment, read a whole file as text,
 * and load a properties resource from the class path; read and load failures come out as unchecked
 * IllegalStateException with the cause kept.
 */
package com.ralreno.billing.qdetail.common.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

public class FileUtils {

    /**
     * 查找目录下文件名包含text的文件，按文件名排序；目录不存在时返回空数组
     */
    public static File[] searchFile(File folder, final String text) {
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Matches anywhere in the name and is case-sensitive; folders never match, even
                // when their names contain the text.
                return file.isFile() && file.getName().contains(text);
            }
        });
        // listFiles also returns null when folder is a plain file or cannot be read.
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /**
     * 读取文件内容，encoding为空时使用平台默认编码
     */
    public static String file2String(File file, String encoding) {
        // Charset.forName runs outside the try, so an unknown encoding name throws its own
        // unchecked exception, unwrapped.
        Charset charset = (encoding == null || encoding.isEmpty()) ? Charset.defaultCharset() : Charset.forName(encoding);
        try {
            return new String(Files.readAllBytes(file.toPath()), charset);
        } catch (IOException e) {
            throw new IllegalStateException("read " + file + " failed", e);
        }
    }

    /**
     * 从类路径加载配置文件，类路径上靠前的同名文件优先
     */
    public static Properties loadProperties(String resource) {
        Properties props = new Properties();
        // Try-with-resources closes the stream after loading; a null stream means no resource of
        // that name was found.
        try (InputStream in = FileUtils.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException(resource + " is not on the class path");
            }
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("load " + resource + " failed", e);
        }
        return props;
    }
}
