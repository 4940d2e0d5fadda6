// Build step run by Maven (exec-maven-plugin) before compiling: unpacks the AAR dependencies,
// links the resources with Debian's aapt, writes R for the app and each library package, and the
// configuration through which Robolectric finds the app.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Order matters: AAR resources are rewritten and api.xml written before aapt links, and the
 * library R classes are built from the R.txt that aapt writes.
 */
public class AndroidBuild {
    /**
     * Given to aapt with -I so android: resources and attributes resolve against this framework
     * package.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.jaumeg.lacuinadesempre";

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory and args[1] the API address; both are required.
        Path base = Paths.get(args[0]).toAbsolutePath();
        String apiUrl = args[1];
        Path target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path unpacked = target.resolve("aar");
        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));

        // File names of main-scope AARs; a test-scope AAR with the same file name is skipped.
        Set<String> mainAars = new TreeSet<>();
        List<String> resDirs = new ArrayList<>();
        // Keyed by manifest package; a later AAR with the same package replaces the earlier R.txt.
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        for (String scope : new String[]{"main", "test"}) {
            File[] aars = target.resolve("aars/" + scope).toFile().listFiles((d, n) -> n.endsWith(".aar"));
            if (aars == null) continue;
            // Sorting fixes the unpack order, so the later jar wins when two hold the same entry.
            Arrays.sort(aars);
            for (File aar : aars) {
                if (scope.equals("test") && mainAars.contains(aar.getName())) continue;
                if (scope.equals("main")) mainAars.add(aar.getName());
                Path dir = unpacked.resolve(aar.getName().replace(".aar", ""));
                unzip(aar.toPath(), dir);
                Path into = scope.equals("main") ? classes : testClasses;
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), into);
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (DirectoryStream<Path> jars = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        for (Path jar : jars) unzip(jar, into);
                    }
                }
                if (scope.equals("main") && Files.isDirectory(dir.resolve("res"))) {
                    fixResources(dir.resolve("res"));
                    resDirs.add(dir.resolve("res").toString());
                    if (Files.exists(dir.resolve("R.txt"))) {
                        libraryRTxt.put(manifestPackage(dir.resolve("AndroidManifest.xml")), dir.resolve("R.txt"));
                    }
                }
            }
        }

        // The API address is a string resource that the build fills in.
        Path generatedRes = target.resolve("generated-res");
        Files.createDirectories(generatedRes.resolve("values"));
        // The ampersand is escaped for XML, e.g. a=1&b=2 becomes a=1&amp;b=2.
        Files.writeString(generatedRes.resolve("values/api.xml"),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n    <string name=\"api_url\">"
                        + apiUrl.replace("&", "&amp;") + "</string>\n</resources>\n");

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // With several -S folders aapt prefers the leftmost, so the app's own res overrides
        // libraries, and --auto-add-overlay lets later folders add new resources;
        // --output-text-symbols leaves target/R.txt for the step below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--output-text-symbols", target.toString(),
                "-S", base.resolve("src/main/res").toString(), "-S", generatedRes.toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // A nonzero exit throws, so nothing is generated from a failed link.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // One R per library package, holding the symbols of that library with the app's values.
        Map<String, String> values = new HashMap<>();
        // Maps type and name to the whole line, e.g. int string api_url 0x7f0b0001 under string
        // api_url; the limit of 4 keeps an int[] value like { 0x1, 0x2 } in one piece.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            values.put(p[1] + " " + p[2], line);
        }
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            // The app's own R comes from aapt's -J output, not from this loop.
            if (lib.getKey().equals(APP_PACKAGE)) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] p = line.split(" ", 4);
                // Lines without a value are skipped, as are symbols the app's link lacks.
                if (p.length < 4) continue;
                String known = values.get(p[1] + " " + p[2]);
                if (known == null) continue;
                // Values come from the app's R.txt, so a library line int id title 0x7f080001 with
                // app line int id title 0x7f0a0012 gives title = 0x7f0a0012.
                String value = known.split(" ", 4)[3];
                // Not final, so these fields are read at run time rather than inlined as
                // constants.
                types.computeIfAbsent(p[1], t -> new StringBuilder())
                        .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ")
                        .append(value).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                java.append("  public static final class ").append(t.getKey()).append(" {\n")
                        .append(t.getValue()).append("  }\n");
            }
            java.append("}\n");
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java);
        }

        // Written to test-classes so it is on the test classpath; the resource apk is aapt's -F
        // output.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + manifest + "\n"
                        + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                        + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." anywhere in the text; with no match, an empty string.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    /** Rewrites the few library resource forms that aapt v1 rejects. */
    static void fixResources(Path res) throws IOException {
        try (var files = Files.walk(res)) {
            // Looping over an Iterable rather than forEach lets the body throw the IOException of
            // readString and writeString.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(f);
                String fixed = text;
                // The parent folder name decides the rewrite, so values-v21 or layout-land count
                // too.
                String dir = f.getParent().getFileName().toString();
                if (dir.startsWith("values")) {
                    // A bare <id name="x"/> becomes an item of type id, and format is dropped from
                    // android: attr declarations in either attribute order.
                    fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                } else if (dir.startsWith("layout")) {
                    // @id/ becomes @+id/, so an id referenced without its own declaration is
                    // created.
                    fixed = fixed.replace("\"@id/", "\"@+id/");
                }
                if (!fixed.equals(text)) Files.writeString(f, fixed);
            }
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize folds .., so an entry like ../x resolves outside dir and is skipped;
                // directory entries are skipped because each file's parents are created instead.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                // Copies just the current entry; an existing file is overwritten.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
