// Build helper, run by exec-maven-plugin in generate-sources (see pom.xml).
// Maven resolves the AndroidX and other AAR dependencies but never puts an .aar on a class path, so this
// explodes each AAR listed by maven-dependency-plugin, copies its classes.jar (and libs/*.jar) content into
// target/classes (test AARs into target/test-classes), and runs Debian's aapt once over the app's res/ and
// every AAR's res/ to make R.java for the app and each library package, and resources.ap_ for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String arg : args) {
            int i = arg.indexOf('=');
            a.put(arg.substring(0, i), arg.substring(i + 1));
        }
        Path work = Paths.get(a.get("work"));
        List<Path> mainRes = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String kind : new String[]{"main", "test"}) {
            Path list = Paths.get(a.get(kind + "Aars"));
            // A missing list file counts as no AARs. The file holds one line of paths joined by
            // the platform path separator, which is trimmed and then split.
            String cp = Files.exists(list) ? new String(Files.readAllBytes(list), StandardCharsets.UTF_8).trim() : "";
            Path classes = Paths.get(a.get(kind.equals("main") ? "classes" : "testClasses"));
            for (String aar : cp.isEmpty() ? new String[0] : cp.split(File.pathSeparator)) {
                Path aarPath = Paths.get(aar);
                // The exploded directory is the AAR file name without ".aar", e.g. foo-1.0.aar
                // becomes work/exploded/foo-1.0, so two AARs with the same file name share one
                // directory.
                Path dir = work.resolve("exploded").resolve(aarPath.getFileName().toString().replaceAll("\\.aar$", ""));
                // The .done marker is written only after unzip returns, so an explode cut short is
                // redone on the next run. createDirectories still makes the directory when the AAR
                // yields no files, so the marker can be written.
                if (!Files.exists(dir.resolve(".done"))) {
                    unzip(aarPath, dir, null);
                    Files.createDirectories(dir);
                    Files.write(dir.resolve(".done"), new byte[0]);
                }
                // A stamp separate from .done is kept in the output directory, so a cleaned
                // target/classes is refilled even though the exploded cache survives. Example:
                // target/classes/.aar-foo-1.0.
                Path stamp = classes.resolve(".aar-" + dir.getFileName());
                if (!Files.exists(stamp)) {
                    Files.createDirectories(classes);
                    if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes, ".class");
                    Path libs = dir.resolve("libs");
                    if (Files.isDirectory(libs)) {
                        try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                            for (Path jar : jars) unzip(jar, classes, ".class");
                        }
                    }
                    Files.write(stamp, new byte[0]);
                }
                // Only main AARs add res directories and packages to the aapt run; test AARs
                // contribute classes alone.
                if (kind.equals("main")) {
                    if (Files.isDirectory(dir.resolve("res"))) mainRes.add(dir.resolve("res"));
                    Path rTxt = dir.resolve("R.txt");
                    // An AAR whose R.txt is absent or empty gets no R class. Its package comes
                    // from the first package="…" in its manifest, and a package already listed is
                    // skipped.
                    if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                        String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8);
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                    }
                }
            }
        }
        // -f overwrites existing output, -m puts R.java under package directories in the -J path,
        // and --auto-add-overlay accepts resources found only in the library res directories.
        List<String> cmd = new ArrayList<>(Arrays.asList(a.get("aapt"), "package", "-f", "-m", "--auto-add-overlay"));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // The packages are joined with colons, e.g. androidx.core:androidx.appcompat.
            cmd.add(String.join(":", packages));
        }
        // The app's res comes first and then each AAR's res in list order; aapt gives precedence
        // to the first -S directory holding a match.
        cmd.add("-S");
        cmd.add(a.get("appRes"));
        for (Path res : mainRes) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(Arrays.asList("-M", a.get("manifest"), "-I", a.get("framework"), "-J", a.get("gen"), "-F", a.get("apk")));
        // aapt runs again only when its command line or the app's own resources change
        StringBuilder key = new StringBuilder(String.join(" ", cmd));
        // The key covers the manifest and every regular file under appRes, sorted so the order is
        // the same on each run. AAR resources enter the key only through their paths on the
        // command line, not through their contents.
        List<Path> inputs = new ArrayList<>();
        inputs.add(Paths.get(a.get("manifest")));
        if (Files.isDirectory(Paths.get(a.get("appRes")))) {
            try (java.util.stream.Stream<Path> files = Files.walk(Paths.get(a.get("appRes")))) {
                files.filter(Files::isRegularFile).sorted().forEach(inputs::add);
            }
        }
        for (Path p : inputs) key.append('\n').append(p).append(' ').append(Files.getLastModifiedTime(p)).append(' ').append(Files.size(p));
        Path stamp = work.resolve("aapt.stamp");
        // Both a matching stamp and an existing apk are needed to skip aapt, so deleting the apk
        // forces a rerun.
        if (Files.exists(stamp) && Files.exists(Paths.get(a.get("apk")))
                && new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8).equals(key.toString())) return;
        Files.createDirectories(Paths.get(a.get("gen")));
        // inheritIO sends aapt's messages to this process's console, so they show in the build
        // output.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit throws before the stamp is written, so the next build runs aapt again.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Files.write(stamp, key.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Unzips zip into dir; with a suffix, only the entries that end with it. */
    static void unzip(Path zip, Path dir, String suffix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (suffix != null && !e.getName().endsWith(suffix))) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dir, such as "../x.class", is skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING lets a rerun overwrite files, and when the same class comes
                // from two jars the last one copied wins.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
