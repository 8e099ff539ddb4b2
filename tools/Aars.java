// Build step run by pom.xml (maven-antrun-plugin, java sourcefile): makes the AARs usable by Maven.
// 1. Jetifies the support-library AARs in target/aars-support into target/aars (androidx names).
// 2. Unpacks every AAR of target/aars into target/aars/<name>/, its classes.jar (and libs/*.jar) into
//    target/classes, so javac and surefire see them.
// 3. Runs Debian's aapt once: the app's res first, then each AAR's res; R for the app and for every
//    library whose classes read their own R; compiled resources into target/resources.ap_.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs as one pass in main, which uses list for sorted inputs and unzip for extraction. It builds
 * the aapt argument list while walking the AARs, so the `-S` order matches the sorted AAR order.
 * The three-argument unzip both copies a jar into the shared classes directory and reports,
 * through indexOf, whether any class mentions the library's own R. Jetification must finish before
 * the AAR loop lists target/aars.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        // args[0] is the project base and args[1] the build directory; a missing argument throws
        // ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path aars = target.resolve("aars"), support = target.resolve("aars-support");
        Path classes = target.resolve("classes");

        Set<FileMapping> jetify = new HashSet<>();
        for (Path aar : list(support, ".aar")) {
            // The jetified copy keeps its file name, so the loop below picks it up along with the
            // AARs already in target/aars.
            jetify.add(new FileMapping(aar.toFile(), aars.resolve(aar.getFileName()).toFile()));
        }
        // The processor is created only when at least one support AAR exists.
        if (!jetify.isEmpty()) {
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null).transform2(jetify, true, false);
        }

        // `-m` with `-J` writes R sources into generated-sources/r; `--auto-add-overlay` lets a
        // later `-S` directory add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        StringBuilder packages = new StringBuilder();
        for (Path aar : list(aars, ".aar")) {
            // For example, "core-1.0.0.aar" unpacks into the directory "core-1.0.0".
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aars.resolve(name);
            unzip(Files.newInputStream(aar), dir);
            List<Path> jars = list(dir.resolve("libs"), ".jar");
            // classes.jar goes after the sorted libs jars; it may be absent, hence the exists
            // check below.
            jars.add(dir.resolve("classes.jar"));
            boolean readsR = false;
            String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8);
            // Only the first package attribute is used; with none, pkg stays null and no R search
            // is done.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            String pkg = m.find() ? m.group(1) : null;
            for (Path jar : jars) {
                if (Files.exists(jar)) {
                    // For example, pkg "androidx.core" gives the prefix "androidx/core/R$",
                    // matching references to nested classes such as R$id. Every jar unpacks into
                    // the same classes directory, so a later entry overwrites an earlier one with
                    // the same path.
                    readsR |= unzip(Files.newInputStream(jar), classes, pkg == null ? null : pkg.replace('.', '/') + "/R$");
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
            // readsR can only be true when pkg is non-null, because a null prefix disables the
            // search.
            if (readsR) {
                // The package names are joined with colons, e.g. "a.b:c.d".
                packages.append(packages.length() == 0 ? "" : ":").append(pkg);
            }
        }
        cmd.add("--extra-packages");
        cmd.add(packages.toString());
        // The directory is created here so that the `-J` output directory exists.
        Files.createDirectories(target.resolve("generated-sources/r"));
        System.out.println("aapt --extra-packages " + packages);
        // aapt's output goes to the build log, and the call blocks until aapt exits.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed: " + rc);
        }
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing directory yields an empty list, so an absent aars-support or libs directory is
        // skipped.
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*" + suffix)) {
                ds.forEach(out::add);
            }
        }
        // The sort makes the extraction and `-S` order independent of directory listing order.
        Collections.sort(out);
        return out;
    }

    /** Unpacks a zip into dir; true when a .class entry names the given R prefix. */
    static boolean unzip(InputStream in, Path dir, String rPrefix) throws IOException {
        boolean found = false;
        byte[] needle = rPrefix == null ? null : rPrefix.getBytes(StandardCharsets.UTF_8);
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Normalizing and then checking the prefix drops entries whose names lead outside
                // dir, such as "../x".
                if (e.isDirectory() || !out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Each entry is held in memory once and used for both the write and the search.
                byte[] bytes = zip.readAllBytes();
                Files.write(out, bytes);
                // After the first hit, the remaining entries are still extracted but no longer
                // searched.
                if (needle != null && !found && e.getName().endsWith(".class")) {
                    found = indexOf(bytes, needle);
                }
            }
        }
        return found;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        unzip(in, dir, null);
    }

    static boolean indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
