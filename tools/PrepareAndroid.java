import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by Maven (exec-maven-plugin, JDK single-file launcher: java PrepareAndroid.java ...).
 *
 * Maven resolves AARs but puts none on a class path, and its unpack goals know no "aar" archiver. This:
 *  1. unzips every AAR in --aars into --unpack-to/NAME/,
 *  2. explodes its classes.jar and libs/*.jar into --classes (the compile and test class path);
 *     AARs in --test-aars only into --test-classes,
 *  3. drops from each AAR's values the top-level attrs and the declare-styleables that an AAR before it already
 *     declares (the first one stands, as in Android's resource merger; aapt refuses one attr in two formats, and
 *     an enum attr in two -S folders: androidx.core beside support-compat),
 *  4. runs the aapt command given after "--", appending "-S NAME/res" for every AAR (overlays below the app's
 *     own -S) and "--extra-packages p1:p2:..." (each AAR's manifest package), so that every library's R class
 *     is generated with the app's final ids.
 *
 * Usage: java PrepareAndroid.java --aars DIR --unpack-to DIR --classes DIR
 *            [--test-aars DIR --test-classes DIR] -- AAPT_EXECUTABLE package ...
 */
public class PrepareAndroid {
    private static final Pattern ATTR_NAME = Pattern.compile("<attr\\b[^>]*\\bname=\"([^\"]+)\"");
    private static final Pattern TOP_LEVEL_ATTR = Pattern.compile(
            "<declare-styleable\\b[^>]*?\\bname=\"([^\"]+)\".*?</declare-styleable>|<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(?:/>|>.*?</attr>)", Pattern.DOTALL);
    private static final Pattern STYLEABLE_NAME = Pattern.compile("<declare-styleable\\b[^>]*\\bname=\"([^\"]+)\"");
    private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path aars = null, unpackTo = null, classes = null, testAars = null, testClasses = null;
        List<String> aapt = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--aars": aars = Paths.get(args[++i]); break;
                case "--unpack-to": unpackTo = Paths.get(args[++i]); break;
                case "--classes": classes = Paths.get(args[++i]); break;
                case "--test-aars": testAars = Paths.get(args[++i]); break;
                case "--test-classes": testClasses = Paths.get(args[++i]); break;
                case "--":
                    for (i++; i < args.length; i++) aapt.add(args[i]);
                    break;
                default: throw new IllegalArgumentException("unknown argument: " + args[i]);
            }
        }
        if (aars == null || unpackTo == null || classes == null || aapt.isEmpty()) {
            throw new IllegalArgumentException("need --aars, --unpack-to, --classes and -- AAPT_COMMAND");
        }

        List<String> resArgs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        Set<String> attrs = new java.util.HashSet<>();
        for (Path aar : listAars(aars)) {
            Path dir = unpackTo.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            deleteRecursively(dir);
            unzip(aar, dir);
            explodeJars(dir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && !isEmpty(res)) {
                dropDeclaredAttrs(res.resolve("values").resolve("values.xml"), attrs);
                resArgs.add("-S");
                resArgs.add(res.toString());
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.isRegularFile(manifest)) {
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
                if (m.find()) packages.add(m.group(1));
            }
        }
        if (testAars != null && testClasses != null) {
            for (Path aar : listAars(testAars)) {
                Path dir = unpackTo.resolve("test").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
                deleteRecursively(dir);
                unzip(aar, dir);
                explodeJars(dir, testClasses);
            }
        }

        for (int i = 0; i + 1 < aapt.size(); i++) {  // aapt creates no output directories itself
            if (aapt.get(i).equals("-J")) Files.createDirectories(Paths.get(aapt.get(i + 1)));
            if (aapt.get(i).equals("-F")) Files.createDirectories(Paths.get(aapt.get(i + 1)).toAbsolutePath().getParent());
        }
        List<String> command = new ArrayList<>(aapt);
        command.addAll(resArgs);
        if (!packages.isEmpty()) {
            command.add("--extra-packages");
            command.add(String.join(":", packages));
        }
        System.out.println("[PrepareAndroid] " + String.join(" ", command));
        Process p = new ProcessBuilder(command).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("[PrepareAndroid] aapt failed with exit code " + rc);
            System.exit(rc);
        }
    }

    /** Removes the top-level attrs and declare-styleables of a values file that are in declared, then adds all it names. */
    private static void dropDeclaredAttrs(Path values, Set<String> declared) throws IOException {
        if (!Files.isRegularFile(values)) return;
        String xml = new String(Files.readAllBytes(values), StandardCharsets.UTF_8);
        Matcher m = TOP_LEVEL_ATTR.matcher(xml);
        StringBuffer kept = new StringBuffer();
        while (m.find()) {
            boolean known = m.group(1) != null ? declared.contains("styleable " + m.group(1)) : declared.contains(m.group(2));
            m.appendReplacement(kept, known ? "" : Matcher.quoteReplacement(m.group()));
        }
        m.appendTail(kept);
        Files.write(values, kept.toString().getBytes(StandardCharsets.UTF_8));
        for (Matcher a = ATTR_NAME.matcher(xml); a.find(); ) declared.add(a.group(1));
        for (Matcher s = STYLEABLE_NAME.matcher(xml); s.find(); ) declared.add("styleable " + s.group(1));
    }

    private static List<Path> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** classes.jar and libs/*.jar of an unpacked AAR, exploded into a classes directory. */
    private static void explodeJars(Path aarDir, Path classesDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) unzip(jar, classesDir);
    }

    private static void unzip(Path zip, Path dest) throws IOException {
        Files.createDirectories(dest);
        Path root = dest.toAbsolutePath().normalize();
        try (InputStream in = Files.newInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String name = e.getName();
                if (isJarMetadata(name)) continue;  // each jar's MANIFEST.MF and signature files would clash
                Path out = root.resolve(name).normalize();
                if (!out.startsWith(root)) throw new IOException("bad zip entry " + name + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static boolean isJarMetadata(String name) {
        String upper = name.toUpperCase(java.util.Locale.ROOT);
        return upper.equals("META-INF/MANIFEST.MF") || upper.equals("MODULE-INFO.CLASS")
                || (upper.startsWith("META-INF/") && upper.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)"));
    }

    private static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return !s.findAny().isPresent();
        }
    }

    private static void deleteRecursively(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
