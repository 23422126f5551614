// The Android part of the Maven build, run by maven-antrun-plugin (generate-sources) as a single-file
// Java program: java -cp <antrun's plugin class path, which holds jetifier-processor> build/AndroidBuild.java
//
//   1. unpacks every AAR that Maven resolved (target/aar/main.txt and test.txt, written by
//      dependency:build-classpath) into target/aar/exploded, jetifying first the ones named in jetify=
//      (AARs built on android.support);
//   2. copies each AAR's classes (classes.jar, libs/*.jar) into target/classes (compile/runtime scope)
//      or target/test-classes (test scope), where javac and surefire find them;
//   3. writes target/android/AndroidManifest.xml: the app's manifest with the components that AAR
//      manifests declare, ${applicationId} replaced;
//   4. links the app's res/ with every AAR's res/ against Debian's framework-res.apk, using Debian's
//      aapt2, into target/android/resources.ap_ and the app's R.java, and writes an
//      R.java for each AAR package from that AAR's R.txt (target/generated-sources/r);
//   5. writes com/android/tools/test_config.properties (on the test class path) for Robolectric.
// It does nothing when its inputs have not changed since the last run (target/android/fingerprint.txt).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every helper is static; main sets the three fields below once and then reads them while it works
 * through the steps in order, and only the aapt2 compile jobs run off the main thread.
 */
public class AndroidBuild {
    /**
     * The absolute project directory, its target directory and the local Maven repository; repo
     * decides how an AAR's unpack directory and artifactId are derived.
     */
    static Path base, target, repo;

    /**
     * Arguments are key=value pairs. basedir and localRepository are required, while frameworkRes,
     * jetify and extraPackages are optional. The whole argument array also goes into the
     * fingerprint, so any change of option forces a full rerun.
     */
    public static void main(String[] a) throws Exception {
        Map<String, String> opt = new HashMap<>();
        // Each argument is split at its first '=', so a value may itself hold '='. An argument
        // without '=' makes substring(0, -1) throw, and a repeated key keeps its last value.
        for (String s : a) { int i = s.indexOf('='); opt.put(s.substring(0, i), s.substring(i + 1)); }
        base = Paths.get(opt.get("basedir")).toAbsolutePath();
        target = base.resolve("target");
        repo = Paths.get(opt.get("localRepository")).toAbsolutePath();
        Path frameworkRes = Paths.get(opt.getOrDefault("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"));
        // Names are split on commas or whitespace, so "a, b c" gives {a, b, c}. An empty option,
        // or one that starts with a separator, yields an empty token, which the next line removes.
        Set<String> jetify = new HashSet<>(Arrays.asList(opt.getOrDefault("jetify", "").split("[,\\s]+")));
        jetify.remove("");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path appAssets = base.resolve("src/main/assets");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path exploded = target.resolve("aar/exploded"), out = target.resolve("android");
        Path gen = target.resolve("generated-sources/r");

        // This check comes before anything is deleted, so a failing run leaves the previous
        // outputs in place.
        if (!Files.isRegularFile(frameworkRes))
            fail(frameworkRes + " is missing: apt-get install aapt android-framework-res");

        // readList returns an empty list for a missing file, so a project with no AARs still links
        // its own res/.
        List<Path> mainAars = readList(target.resolve("aar/main.txt"));
        List<Path> testAars = readList(target.resolve("aar/test.txt"));
        // After this, an AAR on both lists is handled once, as main scope. The later
        // mainAars.contains(aar) test then sends its classes to target/classes.
        testAars.removeAll(mainAars);

        // Up to date? (same options, AARs, manifest, res/, assets/ and this program as last time, outputs there)
        String fingerprint = fingerprint(a, mainAars, testAars, manifest, appRes, appAssets,
                base.resolve("build/AndroidBuild.java"));
        Path stamp = out.resolve("fingerprint.txt");
        // Every condition must hold to skip the run: the stamp text must equal the new fingerprint
        // exactly, and each output must exist. One of those outputs is the class file whose path
        // sample-class.txt holds, so if target/classes has lost the unpacked AAR classes while
        // target/android survives, the run starts over.
        if (Files.isRegularFile(stamp) && fingerprint.equals(new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8))
                && Files.isRegularFile(out.resolve("resources.ap_"))
                && Files.isRegularFile(testClasses.resolve("com/android/tools/test_config.properties"))
                && Files.isRegularFile(out.resolve("sample-class.txt"))
                && Files.isRegularFile(Paths.get(new String(Files.readAllBytes(out.resolve("sample-class.txt")), StandardCharsets.UTF_8)))) {
            System.out.println("android: resources up to date");
            return;
        }

        // Only derived Android outputs are removed, so R.java files and assets of AARs that are
        // gone cannot linger; target/classes and target/test-classes are only overwritten.
        deleteTree(exploded); deleteTree(gen); deleteTree(out);
        // This makes sure the directory passed to aapt2 link with -A exists even when neither the
        // app nor any AAR has assets.
        Files.createDirectories(out.resolve("assets"));
        Files.createDirectories(gen);

        // The processor is created only for the first AAR that needs jetifying and is then reused
        // for the rest.
        Processor jetifier = null;
        Path sampleClass = null;   // one unpacked AAR class: the up-to-date check looks for it
        // The app's res/ is always first, and the AARs' res dirs follow in Maven order; the link
        // step walks this list backwards.
        List<Path> resDirs = new ArrayList<>(List.of(appRes));   // highest priority first
        TreeSet<String> packages = new TreeSet<>();
        // Several AARs may share one package, and each adds its R.txt. The TreeMap writes the R
        // classes in package order.
        Map<String, List<Path>> symbolFiles = new TreeMap<>();   // library package -> its AARs' R.txt
        List<Path> libraryManifests = new ArrayList<>();
        // The manifest given to aapt and Robolectric: the app's, with the AARs' components merged in below
        manifest = Files.copy(manifest, out.resolve("AndroidManifest.xml"));
        // The package is read by regex from the copy and is null when the manifest element has no
        // double-quoted package attribute.
        String appPackage = manifestPackage(manifest);
        // The app's assets are copied before any AAR's, and copyTree keeps the first file at each
        // path. So the app's assets win over the AARs', and an earlier AAR's win over a later
        // one's.
        if (Files.isDirectory(appAssets)) copyTree(appAssets, out.resolve("assets"));

        for (Path aar : concat(mainAars, testAars)) {
            // Inside the repository, rel is the version directory relative to repo:
            // repo/com/x/lib/1.2/lib-1.2.aar gives com/x/lib/1.2, and the name of its parent, lib,
            // is the artifactId. An AAR outside repo gets its file name as rel and an empty
            // artifactId, so it is never jetified.
            Path rel = aar.startsWith(repo) ? repo.relativize(aar.getParent()) : Paths.get(aar.getFileName().toString());
            String artifactId = aar.startsWith(repo) ? rel.getParent().getFileName().toString() : "";
            Path src = aar;
            if (jetify.contains(artifactId)) {
                if (jetifier == null)
                    jetifier = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, true, false, true, null);
                // The jetified copy keeps the AAR's file name under target/aar/jetified and is
                // unpacked in place of the original.
                src = target.resolve("aar/jetified").resolve(aar.getFileName());
                Files.createDirectories(src.getParent());
                jetifier.transform2(Set.of(new FileMapping(aar.toFile(), src.toFile())), true, false);
                if (!Files.isRegularFile(src)) fail("jetifier wrote nothing for " + aar);
            }
            Path dir = exploded.resolve(rel);
            // The filter accepts every entry, so the whole AAR (manifest, res, R.txt, jars) is
            // laid out under exploded/<rel>.
            unzip(src, dir, n -> true);
            // Main scope goes to target/classes, and test-only AARs go to target/test-classes.
            Path dest = mainAars.contains(aar) ? classes : testClasses;
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            // Later jars overwrite entries of the same name. Jar manifests and module-info.class
            // are skipped, so the merged classes directory does not collect one descriptor per
            // AAR.
            for (Path jar : jars)
                unzip(jar, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
            // The sample comes only from the first main-scope AAR that has jars: it is the first
            // non-module .class entry of that AAR's first jar.
            if (sampleClass == null && dest == classes && !jars.isEmpty())
                try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jars.get(0)))) {
                    for (ZipEntry e; sampleClass == null && (e = z.getNextEntry()) != null; )
                        if (e.getName().endsWith(".class") && !e.getName().endsWith("module-info.class"))
                            sampleClass = classes.resolve(e.getName());
                }
            Path res = dir.resolve("res");
            // Empty res dirs are left out, so no aapt2 compile job runs for them.
            if (Files.isDirectory(res) && !isEmpty(res)) resDirs.add(res);
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), out.resolve("assets"));
            Path libManifest = dir.resolve("AndroidManifest.xml");
            if (Files.isRegularFile(libManifest)) {
                libraryManifests.add(libManifest);
                String p = manifestPackage(libManifest);
                // A library with no package, or with the app's own package, gets no separate R. A
                // library package equal to the app's is covered by the R that aapt2 writes.
                if (p != null && !p.equals(appPackage)) {
                    packages.add(p);
                    // An empty R.txt adds no symbols, so it is skipped.
                    if (Files.isRegularFile(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0)
                        symbolFiles.computeIfAbsent(p, k -> new ArrayList<>()).add(dir.resolve("R.txt"));
                }
            }
        }

        // This runs after the loop so that the manifests of both main and test-only AARs are
        // merged, in Maven order.
        mergeManifests(manifest, libraryManifests);

        // aapt2 writes the app's R only, and each library package gets an R with just the symbols in its
        // AARs' R.txt (what its classes were compiled against), valued from the app's R.txt.
        // extraPackages: packages of this project's own code that share the app's res/ (a full R each)
        String extra = opt.getOrDefault("extraPackages", "").trim();
        Path apk = out.resolve("resources.ap_");
        // aapt2: compile each res dir to a zip of .flat files (in parallel), then link them all as
        // overlays (-R), lowest priority first: AARs in reverse Maven order, the app last
        Path compiled = out.resolve("compiled");
        Files.createDirectories(compiled);
        List<Path> flats = new ArrayList<>();
        java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors());
        List<java.util.concurrent.Future<?>> jobs = new ArrayList<>();
        for (int i = 0; i < resDirs.size(); i++) {
            Path r = resDirs.get(i);
            // The three-digit index keeps names unique and sortable. For example, the app's
            // src/main/res at index 0 gives 000-src-main.zip, and exploded/com/x/lib/1.2/res at
            // index 2 gives 002-lib-1.2.zip.
            Path flat = compiled.resolve(String.format("%03d-%s.zip", i, r.getParent().getParent().getFileName() + "-" + r.getParent().getFileName()));
            flats.add(flat);
            List<String> cmd = List.of("aapt2", "compile", "--dir", r.toString(), "-o", flat.toString());
            Path log = compiled.resolve(flat.getFileName() + ".txt");
            // Each job writes its own log next to its zip, so parallel jobs never share a file.
            jobs.add(pool.submit(() -> { run(cmd, log); return null; }));
        }
        // Future.get rethrows a failed compile, wrapped in ExecutionException, before link starts.
        // The pool is shut down even on failure.
        try { for (java.util.concurrent.Future<?> j : jobs) j.get(); } finally { pool.shutdown(); }
        // --java writes the app's R.java into gen, and --output-text-symbols writes the R.txt
        // whose values give the library R classes their numbers.
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "-o", apk.toString(),
                "--manifest", manifest.toString(), "-I", frameworkRes.toString(), "--auto-add-overlay",
                "-A", out.resolve("assets").toString(), "--java", gen.toString(),
                "--output-text-symbols", out.resolve("R.txt").toString()));
        // The option is added only when it has a value, so aapt2 never gets an empty
        // --extra-packages.
        if (!extra.isEmpty()) cmd.addAll(List.of("--extra-packages", extra));
        // Iterating backwards puts the last AAR's zip first and the app's zip (index 0) last.
        for (int i = flats.size() - 1; i >= 0; i--) { cmd.add("-R"); cmd.add(flats.get(i).toString()); }
        run(cmd, out.resolve("aapt2-link.txt"));

        // This must follow the link step, which is what produces out/R.txt.
        writeLibraryRClasses(out.resolve("R.txt"), symbolFiles, gen);

        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // The paths are absolute because base was made absolute. The package is the app's, and it
        // is null when the manifest has none.
        Files.write(cfg, List.of(
                "android_merged_manifest=" + out.resolve("AndroidManifest.xml"),
                "android_resource_apk=" + out.resolve("resources.ap_"),
                "android_custom_package=" + appPackage));
        // sampleClass is null when no main AAR has classes, and String.valueOf writes "null" in
        // that case.
        Files.write(out.resolve("sample-class.txt"), String.valueOf(sampleClass).getBytes(StandardCharsets.UTF_8));
        // The stamp is written last, so a run that fails or is interrupted earlier never leaves a
        // matching fingerprint behind.
        Files.write(stamp, fingerprint.getBytes(StandardCharsets.UTF_8));
        System.out.println("android: " + (mainAars.size() + testAars.size()) + " AARs (" + testAars.size()
                + " test-only), " + resDirs.size() + " res dirs linked by aapt2, R for " + appPackage + " + "
                + packages.size() + " library packages");
    }

    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    /**
     * These are the child tags of a library's application element that get merged; any other tag
     * is skipped.
     */
    static final Set<String> COMPONENTS = Set.of("activity", "activity-alias", "service", "receiver", "provider",
            "uses-library", "meta-data");

    /**
     * A small manifest merge, enough for Robolectric: the components (activity, service, receiver, provider,
     * meta-data) that AARs declare in their manifests' application element are added to the app's unless it
     * declares one of the same name; ${applicationId} is replaced and tools:* attributes are dropped.
     * (Robolectric starts the providers it finds there, e.g. Picasso's PicassoProvider behind Picasso.get().)
     */
    static void mergeManifests(Path appManifest, List<Path> libraryManifests) throws Exception {
        // Namespace awareness is what lets getAttributeNS find android:name and tools:node.
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        org.w3c.dom.Document app = f.newDocumentBuilder().parse(appManifest.toFile());
        org.w3c.dom.Element root = app.getDocumentElement();
        // DOM returns "" when the attribute is absent, so the placeholder is then replaced with an
        // empty string.
        String applicationId = root.getAttribute("package");
        org.w3c.dom.Element application = firstChild(root, "application");
        if (application == null) { application = app.createElement("application"); root.appendChild(application); }
        Set<String> present = new HashSet<>();
        // Keys are "tag name", for example "activity com.x.Main", and the name is "" when
        // android:name is absent. Seeding the set with the app's own children makes its
        // declarations win.
        for (org.w3c.dom.Element e : children(application)) present.add(e.getTagName() + " " + e.getAttributeNS(ANDROID_NS, "name"));
        int added = 0;
        for (Path lib : libraryManifests) {
            org.w3c.dom.Document d = f.newDocumentBuilder().parse(lib.toFile());
            org.w3c.dom.Element libApp = firstChild(d.getDocumentElement(), "application");
            if (libApp == null) continue;
            String libPkg = d.getDocumentElement().getAttribute("package");
            for (org.w3c.dom.Element e : children(libApp)) {
                if (!COMPONENTS.contains(e.getTagName())) continue;
                String name = e.getAttributeNS(ANDROID_NS, "name");
                // A relative name such as ".Sync" in package com.x becomes com.x.Sync before the
                // key is built, so it is compared by its full name.
                if (name.startsWith(".")) e.setAttributeNS(ANDROID_NS, "android:name", libPkg + name);
                String key = e.getTagName() + " " + e.getAttributeNS(ANDROID_NS, "name");
                // Elements marked tools:node="remove" are skipped. present.add returns false for a
                // key already seen, so the app or an earlier library keeps its declaration.
                if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node")) || !present.add(key)) continue;
                // importNode makes a deep copy owned by the app document; a node from another
                // Document cannot be appended as it is.
                application.appendChild(app.importNode(e, true));
                added++;
            }
        }
        // This runs over the whole tree, the app's own elements included.
        cleanUp(root, applicationId);
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
        // The result overwrites the copy in target/android, the same file that aapt2 and
        // Robolectric are given.
        t.transform(new javax.xml.transform.dom.DOMSource(app), new javax.xml.transform.stream.StreamResult(appManifest.toFile()));
        System.out.println("android: manifest: " + added + " components from AAR manifests merged into " + appManifest);
    }

    static void cleanUp(org.w3c.dom.Element e, String applicationId) {
        org.w3c.dom.NamedNodeMap attrs = e.getAttributes();
        // The loop runs backwards because removing an attribute shifts the indexes of those after
        // it in the NamedNodeMap.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            org.w3c.dom.Attr a = (org.w3c.dom.Attr) attrs.item(i);
            // This drops tools:* attributes and also the xmlns:tools declaration, whose value is
            // the tools URI; xmlns attributes belong to the XMLNS namespace, so the first test
            // alone would miss them.
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (TOOLS_NS.equals(a.getValue()) && a.getName().startsWith("xmlns:")))
                e.removeAttributeNode(a);
            else if (a.getValue().contains("${applicationId}"))
                a.setValue(a.getValue().replace("${applicationId}", applicationId));
        }
        for (org.w3c.dom.Element c : children(e)) cleanUp(c, applicationId);
    }

    /**
     * The result is a new list of element children only; text and comment nodes are skipped.
     */
    static List<org.w3c.dom.Element> children(org.w3c.dom.Element parent) {
        List<org.w3c.dom.Element> l = new ArrayList<>();
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof org.w3c.dom.Element) l.add((org.w3c.dom.Element) n);
        return l;
    }

    /**
     * Only direct children are searched, and the method returns null when none has the tag.
     */
    static org.w3c.dom.Element firstChild(org.w3c.dom.Element parent, String tag) {
        for (org.w3c.dom.Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    /** R.java for each library package: its AARs' R.txt symbols, with the values aapt gave them in the app. */
    static void writeLibraryRClasses(Path appSymbols, Map<String, List<Path>> symbolFiles, Path gen) throws IOException {
        Map<String, String[]> app = new HashMap<>();   // "type name" -> {javaType, value}
        for (String line : Files.readAllLines(appSymbols)) {
            // An R.txt line looks like "int drawable icon 0x7f080001". The limit of 4 keeps a
            // styleable array such as "int[] styleable Foo { 0x7f01, 0x7f02 }" whole in f[3].
            String[] f = line.split(" ", 4);
            if (f.length == 4) app.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
        }
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, List<Path>> e : symbolFiles.entrySet()) {
            // Sorted maps make the output stable, and a symbol that several R.txt files repeat
            // appears only once.
            TreeMap<String, TreeMap<String, String[]>> byType = new TreeMap<>();
            for (Path rtxt : e.getValue())
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ", 4);
                    if (f.length < 3) continue;
                    // The lookup uses type and name only, so the library's own value is ignored
                    // and the app's linked value is used.
                    String[] v = app.get(f[1] + " " + f[2]);
                    // The message names the package and the artifact directory: for
                    // exploded/com/x/lib/1.2/R.txt, that directory is lib.
                    if (v == null) { missing.add(e.getKey() + " " + rtxt.getParent().getParent().getFileName() + ": " + line); continue; }
                    byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
                }
            StringBuilder s = new StringBuilder("/* Generated by build/AndroidBuild.java. */\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n    private R() {}\n");
            for (Map.Entry<String, TreeMap<String, String[]>> t : byType.entrySet()) {
                s.append("    public static final class ").append(t.getKey()).append(" {\n        private ")
                        .append(t.getKey()).append("() {}\n");
                for (Map.Entry<String, String[]> f : t.getValue().entrySet()) {
                    String value = f.getValue()[1];
                    s.append("        public static final ").append(f.getValue()[0]).append(' ').append(f.getKey())
                            .append(" = ").append(value.startsWith("{") ? value.replace("{", "{ ").replace("}", " }") : value)
                            .append(";\n");
                }
                s.append("    }\n");
            }
            s.append("}\n");
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, s.toString().getBytes(StandardCharsets.UTF_8));
        }
        // gen is target/generated-sources/r, so two getParent calls reach target. The file is
        // written even when the list is empty.
        Files.write(gen.getParent().getParent().resolve("android/missing-symbols.txt"), missing);
        if (!missing.isEmpty())
            System.out.println("android: " + missing.size() + " library R.txt symbols have no resource in the app,"
                    + " left out of their R (list: target/android/missing-symbols.txt)");
    }

    /** Runs a command, its output going to log; fails with the log shown if it exits non-zero. */
    static void run(List<String> cmd, Path log) throws IOException, InterruptedException {
        // For a log at compiled/000-src-main.zip.txt, the command goes to
        // compiled/000-src-main.zip.txt.cmd, one argument per line joined by backslash
        // continuations.
        Files.write(log.resolveSibling(log.getFileName() + ".cmd"), List.of(String.join(" \\\n  ", cmd)));
        // stderr is merged into the log, and nothing reaches the console unless the command fails.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
            // The message uses the first two words of the command, for example "aapt2 link failed
            // (exit 1)".
            fail(cmd.get(0) + " " + cmd.get(1) + " failed (exit " + rc + "); command in " + log + ".cmd");
        }
    }

    static List<Path> readList(Path f) throws IOException {
        String s = Files.exists(f) ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8).trim() : "";
        List<Path> l = new ArrayList<>();
        // Entries are split on the platform path separator, blank ones are skipped, and each is
        // made absolute so that Path equality with other lists holds.
        for (String e : s.split(File.pathSeparator)) if (!e.isBlank()) l.add(Paths.get(e).toAbsolutePath());
        return l;
    }

    static String manifestPackage(Path manifest) throws IOException {
        String xml = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8);
        // This matches the first manifest start tag with a double-quoted package attribute. The \s
        // before package stops a match inside a longer attribute name, and a single-quoted value
        // is not matched.
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    interface NameFilter { boolean accept(String name); }

    static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped, since each file creates its own parent
                // directories.
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path f = dest.resolve(e.getName()).normalize();
                // An entry such as ../x normalizes outside dest, and the whole unzip then stops
                // with an IOException.
                if (!f.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                Files.createDirectories(f.getParent());
                // This reads only the current entry. REPLACE_EXISTING lets a later archive
                // overwrite a file that an earlier one wrote.
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // The relative part is resolved as a string, so from and to need not share a
                // FileSystem. Files.walk yields a directory before its contents, so parents exist
                // before any copy.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else if (!Files.exists(t)) Files.copy(p, t);   // first one wins, like aapt -S
            }
        }
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.findAny().isEmpty(); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes deeper paths first, so each directory is already empty
            // when its turn comes.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * AARs are identified by path and size only; every regular file under the other inputs counts
     * by path, size and modification time. Missing inputs are skipped, and the sorted walk keeps
     * the text stable between runs.
     */
    static String fingerprint(String[] args, List<Path> mainAars, List<Path> testAars, Path... inputs) throws IOException {
        StringBuilder s = new StringBuilder(String.join(" ", args)).append('\n');
        for (Path p : concat(mainAars, testAars)) s.append(p).append(' ').append(Files.size(p)).append('\n');
        s.append("--\n");
        for (Path in : inputs) {
            if (!Files.exists(in)) continue;
            try (Stream<Path> w = Files.walk(in)) {
                for (Path p : w.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    s.append(p).append(' ').append(Files.size(p)).append(' ')
                            .append(Files.getLastModifiedTime(p).toMillis()).append('\n');
            }
        }
        return s.toString();
    }

    /**
     * This returns a new list and leaves both arguments unchanged.
     */
    static <T> List<T> concat(List<T> a, List<T> b) { List<T> l = new ArrayList<>(a); l.addAll(b); return l; }

    /**
     * The method never returns normally; the unchecked exception ends the program with the
     * message.
     */
    static void fail(String msg) { throw new IllegalStateException(msg); }
}
