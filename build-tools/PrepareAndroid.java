// Build step run by the pom (generate-sources) with the JDK's source launcher.
// Maven puts no AAR on a class path and has no Android resource step, so this:
//  1. copies src/main/java, less the sources the pom lists in excluded.sources, to target/active-src;
//  2. unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes);
//  3. links the app's resources with Debian's aapt against the API 29 framework, writing R.java and resources.ap_;
//  4. writes slim R classes for the libraries from their R.txt with aapt's final ids;
//  5. writes Robolectric's test_config.properties.
// Args: basedir buildDir compileAarList testAarList excludedSources
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAndroid {
    static Path base, build;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        build = Paths.get(args[1]).toAbsolutePath();
        List<Path> compileAars = readList(Paths.get(args[2]));
        List<Path> testAars = readList(Paths.get(args[3]));
        // A test AAR that is also on the compile list is dropped from the test list, so its
        // classes go only to target/classes; for example compile [a, b] with test [b, c] leaves
        // test [c].
        testAars.removeAll(compileAars);
        Set<String> excluded = new HashSet<>();
        // The fifth argument is split on runs of whitespace or commas, so "x/A.java, x/B.java"
        // gives two entries. Blank pieces are skipped, and with only four arguments nothing is
        // excluded. Each entry is a path relative to src/main/java with forward slashes, which is
        // the form copySources compares against.
        for (String s : args.length > 4 ? args[4].split("[\\s,]+") : new String[0]) if (!s.trim().isEmpty()) excluded.add(s.trim());

        // The steps after this run in a fixed order because each reads what an earlier one wrote:
        // aapt needs the fixed res folders and merged assets from the AAR loop, and the library R
        // classes need aapt's R.txt.
        copySources(base.resolve("src/main/java"), build.resolve("active-src"), excluded);

        Path aarDir = build.resolve("aars");
        List<Path> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        // Several AARs may declare the same manifest package. Their R.txt files are gathered under
        // one key and merged into one R class, and the LinkedHashMap keeps the compile-list order
        // of packages.
        Map<String, List<Path>> libRTxt = new LinkedHashMap<>();
        for (Path aar : compileAars) {
            Path out = unpack(aar, aarDir, build.resolve("classes"));
            Path res = out.resolve("res");
            // aapt gets the rewritten copy from fixRes, never the AAR's own res folder.
            if (Files.isDirectory(res)) resDirs.add(fixRes(res, out.resolve("res-fixed")));
            if (Files.isDirectory(out.resolve("assets"))) assetDirs.add(out.resolve("assets"));
            Path rtxt = out.resolve("R.txt");
            String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
            // An AAR with no manifest package, or with a missing or empty R.txt, gets no R class
            // of its own.
            if (pkg != null && Files.isRegularFile(rtxt) && Files.size(rtxt) > 0)
                libRTxt.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
        }
        // Test AARs contribute only their jars; their resources, assets and R.txt are never read.
        for (Path aar : testAars) unpack(aar, aarDir, build.resolve("test-classes"));

        Path assets = build.resolve("android/assets");
        // Assets are rebuilt on each run so removed files don't linger. Library assets are copied
        // first and the app's last, so an app file overwrites a library file of the same name.
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path a : assetDirs) copyTree(a, assets);
        if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), assets);

        Path rOut = build.resolve("generated-sources/r");
        // Cleared so an R class for a library no longer listed is not left behind to compile.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        Path android = build.resolve("android");
        Files.createDirectories(android);
        // aapt lets the first -S folder win on a clash, so the app's src/main/res, listed before
        // any library folder, overrides a library resource of the same name; --auto-add-overlay
        // lets the later folders add resources the app lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // --extra-packages makes aapt write R.java for those packages too, with the same ids, and
        // --output-text-symbols writes the R.txt that is read back below.
        cmd.addAll(Arrays.asList("-A", assets.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rOut.toString(), "--extra-packages", "com.engagement:com.zalmefen.getaways",
                "--output-text-symbols", android.toString(), "-F", android.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build here, before any R.txt left from an earlier run could be
        // read.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> finalIds = new HashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            // An R.txt line reads like "int drawable icon 0x7f020001" or "int[] styleable Foo {
            // 0x7f010000, 0x7f010001 }". A limit of 4 keeps the whole brace list in f[3], and the
            // key becomes "type name", for example "drawable icon".
            String[] f = line.split(" ", 4);
            if (f.length == 4) finalIds.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, List<Path>> e : libRTxt.entrySet()) {
            String pkg = e.getKey();
            // aapt already wrote R for the app package and the extra packages; writing them again
            // would produce a second R class in the same package.
            if (pkg.equals("com.zalmefen.yahalah") || pkg.equals("com.engagement") || pkg.equals("com.zalmefen.getaways")) continue;
            writeLibraryR(pkg, e.getValue(), finalIds, rOut);
        }

        // The properties file must be written after aapt, because it names the resources.ap_ that
        // aapt just produced. Both paths are absolute, since base and build were made absolute.
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + android.resolve("resources.ap_"),
                "android_custom_package=com.zalmefen.yahalah"), StandardCharsets.UTF_8);
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        // The list file holds paths joined by the platform path separator (':' on Unix). Each
        // piece is trimmed and blank pieces are skipped, and a missing file gives an empty list.
        for (String s : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim().split(File.pathSeparator))
            if (!s.trim().isEmpty()) out.add(Paths.get(s.trim()));
        return out;
    }

    static void copySources(Path src, Path dst, Set<String> excluded) throws IOException {
        // The target is cleared first so a source that was deleted, or newly excluded, does not
        // survive from an earlier run; this also lets Files.copy run without REPLACE_EXISTING.
        deleteTree(dst);
        // Each exclusion is crossed off when it matches a file. The TreeSet keeps the leftovers
        // sorted for the error message.
        Set<String> missing = new TreeSet<>(excluded);
        Files.walk(src).filter(Files::isRegularFile).forEach(f -> {
            // Backslashes become slashes so exclusions written with '/' also match on Windows.
            String rel = src.relativize(f).toString().replace('\\', '/');
            if (missing.remove(rel)) return;
            try {
                Path t = dst.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(f, t);
            } catch (IOException ex) { throw new UncheckedIOException(ex); }
        });
        // An exclusion that matched no file, such as a misspelt path, fails the build.
        if (!missing.isEmpty()) throw new IllegalStateException("excluded sources that don't exist: " + missing);
    }

    static Path unpack(Path aar, Path aarDir, Path classesDir) throws IOException {
        // The folder is named after the AAR file less ".aar", so two AARs with the same file name
        // share one folder.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path out = aarDir.resolve(name);
        // The stamp is created only after a full unzip. An interrupted unzip leaves no stamp, so
        // the next run clears the partial folder and starts over.
        Path stamp = out.resolve(".unpacked");
        if (!Files.exists(stamp)) {
            deleteTree(out);
            unzip(Files.newInputStream(aar), out);
            Files.createFile(stamp);
        }
        // This second stamp lives in the classes folder itself, so wiping target/classes brings
        // the jars back even when build/aars is kept.
        Path classesStamp = classesDir.resolve(".aar-" + name);
        if (!Files.exists(classesStamp)) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            if (Files.isDirectory(out.resolve("libs")))
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) { for (Path j : ds) jars.add(j); }
            // classes.jar is unpacked before the libs jars. unzipClasses never overwrites, so the
            // first jar to write a class file keeps it, across AARs too.
            for (Path j : jars) unzipClasses(j, classesDir);
            // An AAR with no jars would otherwise leave classesDir absent, and createFile below
            // would fail.
            Files.createDirectories(classesDir);
            Files.createFile(classesStamp);
        }
        return out;
    }

    static void unzip(InputStream in, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // An entry whose normalized path would fall outside out, for example one
                // containing "../", is skipped.
                Path t = out.resolve(e.getName()).normalize();
                if (!t.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                // Files.copy reads the zip stream only up to the end of the current entry, so the
                // loop continues with the next one.
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
                Path t = out.resolve(e.getName()).normalize();
                // Files that already exist are left alone, including ones from earlier runs and
                // ones from jars unpacked before this one.
                if (!t.startsWith(out) || Files.exists(t)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(z, t);
            }
        }
    }

    /**
     * Matches a folder name ending in -v and digits; group 1 is the API level.
     */
    static final Pattern QUALIFIED_V = Pattern.compile(".*-v(\\d+)$");
    /**
     * Matches a self-closing id element whose only attribute is name; group 1 is that name.
     */
    static final Pattern ID_SHORTHAND = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");

    // aapt (API 29) can't read folders qualified -v30 and up, nor aapt2's <id name=".."/> shorthand.
    static Path fixRes(Path res, Path fixed) throws IOException {
        // The stamp is a sibling file, for example res-fixed.stamp. While it exists the fixed
        // folder is reused unchanged.
        Path stamp = fixed.resolveSibling(fixed.getFileName() + ".stamp");
        if (Files.exists(stamp)) return fixed;
        deleteTree(fixed);
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
            for (Path dir : ds) {
                String n = dir.getFileName().toString();
                Matcher m = QUALIFIED_V.matcher(n);
                // For example values-v30 and layout-land-v31 are skipped, values-v29 is kept, and
                // plain values doesn't match the pattern at all.
                if (m.matches() && Integer.parseInt(m.group(1)) >= 30) continue;
                copyTree(dir, fixed.resolve(n));
                if (n.startsWith("values")) {
                    try (DirectoryStream<Path> vs = Files.newDirectoryStream(fixed.resolve(n), "*.xml")) {
                        for (Path v : vs) {
                            String s = new String(Files.readAllBytes(v), StandardCharsets.UTF_8);
                            // For example <id name="foo"/> becomes <item type="id" name="foo"/>;
                            // elements with other attributes or a closing tag are left as they
                            // are.
                            String r = ID_SHORTHAND.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                            if (!r.equals(s)) Files.write(v, r.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        }
        // Ensures the returned folder exists even if every folder was skipped, since it is passed
        // to aapt with -S.
        Files.createDirectories(fixed);
        Files.createFile(stamp);
        return fixed;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The text is searched for the first package="..." rather than parsed as XML; a manifest
        // without one gives null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static void writeLibraryR(String pkg, List<Path> rtxts, Map<String, String> finalIds, Path rOut) throws IOException {
        Map<String, Set<String>> byType = new TreeMap<>();
        for (Path rtxt : rtxts)
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // Lines with fewer than three fields, or whose "type name" has no id in aapt's
                // table, are dropped, so the class names only resources that really exist in the
                // final table.
                if (f.length < 3 || !finalIds.containsKey(f[1] + " " + f[2])) continue;
                // The sorted map and sets order the types and entries, and an entry listed in
                // several R.txt files collapses to one. Each entry is stored as "javaType name".
                byType.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[0] + " " + f[2]);
            }
        StringBuilder sb = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String entry : t.getValue()) {
                String[] f = entry.split(" ");
                // The value is aapt's final id, not the library's own R.txt value. A styleable
                // line with "int[]" and "{ 0x7f010000, 0x7f010001 }" becomes a valid array field
                // with that initializer.
                sb.append("    public static final ").append(f[0]).append(' ').append(f[1]).append(" = ")
                        .append(finalIds.get(t.getKey() + " " + f[1])).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        // For example package a.b.c is written to a/b/c/R.java under rOut.
        Path file = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void copyTree(Path from, Path to) throws IOException {
        // The walk visits from itself first (relative path ""), and every parent before its
        // children, so each file's target folder exists by the time it is copied; existing files
        // are overwritten.
        Files.walk(from).forEach(f -> {
            try {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) { throw new UncheckedIOException(ex); }
        });
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Sorting in reverse puts children before their parents, so each folder is already empty
        // when its turn to be deleted comes.
        Files.walk(p).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
}
