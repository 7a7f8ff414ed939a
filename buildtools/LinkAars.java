/*
 * Prepares AAR dependencies for a plain Maven build. main reads two path lists from the target dir
 * and unpacks each AAR into target/aars/<name>. It then extracts the jars inside into a class
 * folder and collects resource dirs, asset dirs and manifest package names. A single aapt run
 * links all of these, writing R sources into the gen dir and a resource package into target. unzip
 * serves both steps and overwrites what it extracts, so a rerun rewrites every extracted file.
 * Three arguments are required; fewer throw ArrayIndexOutOfBoundsException.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by Maven in generate-sources): Maven cannot unpack an AAR, so this puts the
 * classes of each AAR on the class path (target/classes, test-only AARs in target/test-classes)
 * and links the app's resources with those of the AARs through Debian's aapt, which writes R.
 * Arguments: project dir, target dir, generated sources dir.
 */
public class LinkAars {

    /**
     * Passed to aapt with -I as the framework resource package to link against.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]), target = Path.of(args[1]), gen = Path.of(args[2]);
        List<Path> main = aars(target.resolve("aars-main.txt"));
        List<Path> test = aars(target.resolve("aars-test.txt"));
        // An AAR on both lists is handled only as main, so its classes land once, in
        // target/classes.
        test.removeAll(main);

        List<String> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        addIfPresent(project.resolve("src/main/res"), resDirs);
        addIfPresent(project.resolve("src/main/assets"), assetDirs);
        for (Path aar : main) {
            // The dir name is the file name with ".aar" removed, e.g. foo-1.2.aar unpacks to
            // target/aars/foo-1.2.
            Path dir = target.resolve("aars").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(Files.newInputStream(aar), dir);
            copyClasses(dir, target.resolve("classes"));
            addIfPresent(dir.resolve("res"), resDirs);
            addIfPresent(dir.resolve("assets"), assetDirs);
            // Only the first package attribute counts; a manifest without one adds nothing, and a
            // missing manifest makes readString throw.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        for (Path aar : test) {
            Path dir = target.resolve("aars").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(Files.newInputStream(aar), dir);
            copyClasses(dir, target.resolve("test-classes"));
        }

        Files.createDirectories(gen);
        // -f overwrites existing output and -m creates package directories for R under the -J dir.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("app-resources.apk").toString()));
        // The app's own res dir comes first, then each main AAR's in list order; test AARs
        // contribute no resources.
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        for (String assets : assetDirs) { cmd.add("-A"); cmd.add(assets); }
        // Packages joined with ':' (e.g. a.b:c.d) get their own R class too; the LinkedHashSet
        // keeps first-seen order and drops duplicates.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log; a nonzero exit throws and fails the
        // step.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static List<Path> aars(Path list) throws IOException {
        List<Path> aars = new ArrayList<>();
        // A missing list file yields an empty list.
        if (!Files.exists(list)) return aars;
        // trim drops a trailing newline; entries that are not AARs, such as plain jars, are
        // skipped, and an empty file splits to [""] and so adds nothing.
        for (String p : Files.readString(list).trim().split(java.io.File.pathSeparator)) {
            if (p.endsWith(".aar")) aars.add(Path.of(p));
        }
        return aars;
    }

    static void addIfPresent(Path dir, List<String> dirs) throws IOException {
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                // Only a dir with at least one entry is passed on; an empty or absent dir is left
                // out.
                if (s.findAny().isPresent()) dirs.add(dir.toString());
            }
        }
    }

    /** The classes of classes.jar and libs/*.jar go into the given class folder. */
    static void copyClasses(Path aarDir, Path classes) throws IOException {
        // classes.jar comes first, then libs jars in the order Files.list returns them; with
        // REPLACE_EXISTING a later jar's copy of the same class file wins.
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // Each stream is closed by unzip's try-with-resources, since closing the ZipInputStream
        // closes the stream it wraps.
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // normalize folds ".." segments, so an entry such as ../x resolves outside dir and
                // is skipped below.
                Path out = dir.resolve(e.getName()).normalize();
                // Entries under META-INF/MANIFEST are skipped too, so no jar's manifest is written
                // into the class folder.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/MANIFEST")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are created for every file entry, since a zip need not list its
                    // directory entries.
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
