/*
 * Prepares the classes and resources for an Android app that is built without the Android build
 * tools. main unpacks each .aar in target/aar that is not yet unpacked into its own folder under
 * target/aar-x, copies the classes from its jars into target/classes, and rewrites its res with
 * fixResources. It then runs aapt once over the app's res and the libraries' res folders. aapt
 * writes R.java files under target/generated-sources/r, the packaged target/resources.ap_ and a
 * merged target/R.txt. main reads that R.txt with readSymbols, and writeR emits an R for each
 * library package using the merged ids. The order matters: res must be rewritten before aapt reads
 * it, and R.txt exists only after aapt succeeds.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources (no Android SDK or Gradle here):
 * unpacks every AAR that Maven copied to target/aar, puts their classes into target/classes,
 * packages the app's res with the libraries' res through Debian's aapt into target/resources.ap_,
 * writes R for the app and one small R per library, and the test_config.properties Robolectric reads.
 * Usage: java build/Prepare.java BASEDIR FRAMEWORK_RES_APK
 */
public class Prepare {
    /**
     * Captures a trailing API-level qualifier, for example "31" from "values-v31"; fixResources
     * deletes folders whose level is 30 or more.
     */
    static final Pattern QUALIFIED_V = Pattern.compile("-v(\\d+)$");

    public static void main(String[] args) throws Exception {
        // Both arguments are required: args[0] is the project folder and args[1] is passed to aapt
        // as -I. A missing one throws ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path aars = target.resolve("aar");
        Path unpacked = target.resolve("aar-x");
        Path classes = target.resolve("classes");
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);

        List<Path> libs = new ArrayList<>();
        // Files.list throws when target/aar does not exist. Sorting makes libDirs, and so the
        // order of the -S flags, the same on every run.
        try (Stream<Path> s = Files.list(aars)) {
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(libs::add);
        }
        List<Path> libDirs = new ArrayList<>();
        for (Path aar : libs) {
            // For example "foo.aar" gives the folder target/aar-x/foo.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            libDirs.add(dir);
            // An existing folder is still added to libDirs so aapt sees its res, but its jars are
            // not copied again and its res is not rewritten again. Deleting target/aar-x forces a
            // fresh unpack.
            if (Files.isDirectory(dir)) continue;
            unzip(aar, dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, classes);
            if (Files.isDirectory(dir.resolve("res"))) fixResources(dir.resolve("res"));
        }

        // -f overwrites earlier outputs, -m puts R.java under package folders, and
        // --auto-add-overlay lets the later -S folders add resources the app's res lacks. aapt
        // gives the leftmost -S precedence, so the app's own resources win.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-I", args[1], "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path dir : libDirs) {
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // --extra-packages makes aapt write a second R with the same ids in
        // com.bm.revolution.yucasa.rev, the package of ChooseLanguage. --output-text-symbols
        // writes the R.txt read below.
        cmd.addAll(List.of("--extra-packages", "com.bm.revolution.yucasa.rev",
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        Files.createDirectories(gen);
        // aapt's output goes to the build log, and a non-zero exit stops the build before any
        // R.txt is read.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> finalValues = readSymbols(target.resolve("R.txt"));
        Map<String, Map<String, String>> perPackage = new TreeMap<>();
        for (Path dir : libDirs) {
            Path symbols = dir.resolve("R.txt");
            // A library with no R.txt, or an empty one, declares no resources and gets no R.
            if (!Files.exists(symbols) || Files.size(symbols) == 0) continue;
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // aapt already writes com.bm.yucasa.R, which the app imports, so a library declaring
            // that package would produce a second, clashing file.
            if (pkg == null || pkg.equals("com.bm.yucasa")) continue;
            // Libraries that share a manifest package are merged into one sorted map, and a symbol
            // they have in common is written once.
            Map<String, String> lines = perPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String key : readSymbols(symbols).keySet()) {
                String value = finalValues.get(key);
                String[] parts = key.split(" ");
                // Values come from the merged R.txt so that library ids match resources.ap_. A
                // symbol missing there gets a placeholder, for example "int[] styleable Foo"
                // becomes { } and "int id bar" becomes 0.
                if (value == null) value = parts[0].equals("int[]") ? "{ }" : "0";
                lines.put(key, value);
            }
        }
        for (Map.Entry<String, Map<String, String>> e : perPackage.entrySet()) {
            writeR(gen, e.getKey(), e.getValue());
        }

        // Placed under target/classes so the file sits on the test classpath at
        // com/android/tools/test_config.properties.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.bm.yucasa\n");
    }

    /** "int[] styleable Name" or "int id name" -> the value text, from an R.txt. */
    static Map<String, String> readSymbols(Path file) throws IOException {
        // A LinkedHashMap keeps R.txt order. The split limit of 4 keeps an array value intact:
        // "int[] styleable Foo { 0x1, 0x2 }" maps "int[] styleable Foo" to "{ 0x1, 0x2 }". Lines
        // with fewer than four words are skipped.
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) map.put(p[0] + " " + p[1] + " " + p[2], p[3]);
        }
        return map;
    }

    static void writeR(Path gen, String pkg, Map<String, String> symbols) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (Map.Entry<String, String> e : symbols.entrySet()) {
            String[] p = e.getKey().split(" ");
            // The key's three words are the Java type, the nested class and the field. "int id
            // bar" with value 0 adds "public static final int bar = 0;" to class id.
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static final ").append(p[0]).append(' ').append(p[2])
                    .append(" = ").append(e.getValue()).append(";\n");
        }
        // A TreeMap orders the nested classes by name, so the generated source is the same from
        // run to run.
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n")
                    .append(t.getValue()).append("  }\n");
        }
        src.append("}\n");
        // Package a.b is written to gen/a/b/R.java.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.toString());
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // A plain text search rather than XML parsing; the first package="…" in the file wins. A
        // missing manifest or a missing attribute returns null, and the caller then skips the
        // library.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Edits that make aapt v1 accept aapt2-era library resources. */
    static void fixResources(Path res) throws IOException {
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) {
            // Only the folders directly under res are examined.
            folders = s.filter(Files::isDirectory).toList();
        }
        for (Path folder : folders) {
            Matcher v = QUALIFIED_V.matcher(folder.getFileName().toString());
            // "values-v31" (31) is removed whole; "drawable-v21" (21) falls through to the checks
            // below.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) {
                try (Stream<Path> w = Files.walk(folder)) {
                    // Reverse order visits children before their parents, so each folder is empty
                    // when it is deleted; File.delete reports failure by returning false rather
                    // than throwing.
                    w.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
                continue;
            }
            // Only XML files in values* and layout* folders are rewritten.
            boolean values = folder.getFileName().toString().startsWith("values");
            boolean layout = folder.getFileName().toString().startsWith("layout");
            if (!values && !layout) continue;
            try (Stream<Path> s = Files.list(folder)) {
                for (Path file : s.filter(p -> p.toString().endsWith(".xml")).toList()) {
                    String text = Files.readString(file, StandardCharsets.UTF_8);
                    String fixed = text;
                    if (values) {
                        // Turns <id name="x"> into <item type="id" name="x">, and strips format
                        // from redeclared android: attributes, whether format comes before or
                        // after name.
                        fixed = fixed.replaceAll("<id name=", "<item type=\"id\" name=")
                                .replace("</id>", "</item>")
                                .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                        // A percentage dimen such as <dimen name="w">50%</dimen> becomes a
                        // fraction item, and "@dimen/w<" in the same file becomes "@fraction/w<".
                        // The matcher keeps scanning the text as it was before the loop.
                        Matcher percent = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>").matcher(fixed);
                        while (percent.find()) {
                            fixed = fixed.replace(percent.group(), "<item name=\"" + percent.group(1)
                                    + "\" type=\"fraction\">" + percent.group(2) + "</item>")
                                    .replace("@dimen/" + percent.group(1) + "<", "@fraction/" + percent.group(1) + "<");
                        }
                    } else {
                        // "@+id/" creates the id when no values file declares it.
                        fixed = fixed.replace("\"@id/", "\"@+id/");
                    }
                    // Unchanged files are not rewritten.
                    if (!fixed.equals(text)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
                }
            }
        }
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Folders are created as parents of files, and module-info.class entries are
                // dropped.
                if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                Path out = into.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves into, for example "../x", are skipped.
                if (!out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                // Copies just the current entry's bytes, replacing a file written by an earlier
                // archive.
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
