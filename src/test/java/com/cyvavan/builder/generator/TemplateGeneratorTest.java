/*
 * Tests how a template directory is copied into the shop model's root directory. The directory
 * comes from the build's template.zip, unpacked into OATemplate, or is a custom directory. Package
 * names and paths are rewritten, only the text between start and end tags is regenerated, and a
 * tag's own code is recorded in the model. Malformed tags stop the run. Every test shares the temp
 * root, which setUp points the program's root directory at and tearDown clears, so each run
 * resolves OATemplate and template.zip in that folder.
 */
package com.cyvavan.builder.generator;

import static com.cyvavan.builder.generator.ShopModel.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.model.TemplateCode;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.util.UnzipTemplate;
import com.cyvavan.util.OAFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generators > OATemplate files (FrameController.copyTemplateFiles) on the shop model: the root
 * directory is the test's temp folder, where the build's template.zip is put, as the program finds
 * it in its own root directory.
 */
class TemplateGeneratorTest {
    private static final String START = "/*$$Start: ";
    private static final String END = "/*$$End: ";

    @TempDir
    Path root;
    ShopModel shop;

    @BeforeEach
    void setUp() {
        shop = new ShopModel(root);
        // Resource is static, so this makes Resource.getOATemplateDirectory and UnzipTemplate look
        // in this test's temp folder.
        Resource.setValue(2, "RootDirectory", root.toString());
    }

    @AfterEach
    void tearDown() {
        // Cleared so that a later test does not resolve templates in a temp folder that has been
        // deleted.
        Resource.setValue(2, "RootDirectory", null);
    }

    /** As FrameController.copyTemplateFiles. */
    private void copyTemplateFiles() throws Exception {
        File dirTemplate = new File(OAFile.convertFileName(Resource.getOATemplateDirectory()));
        new TemplateGenerator().createFromTemplate(shop.model, dirTemplate, ModelDelegate.getRootDirectory(shop.model));
    }

    /** The text with what lies between each start and end tag left out. */
    private static String outsideTags(String text) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int p1; (p1 = text.indexOf(START, pos)) >= 0; ) {
            int p2 = text.indexOf("$$*/", p1) + 4;
            int p3 = text.indexOf(END, p2);
            sb.append(text, pos, p2);
            pos = p3;
        }
        return sb.append(text.substring(pos)).toString();
    }

    @Test
    void templateUpdateReplacesOnlyWhatLiesBetweenTheTags() throws Exception {
        // The path is relative to the working directory, so the test needs the build to have
        // produced target/template.zip first.
        Files.copy(Path.of("target/template.zip"), root.resolve("template.zip"));
        copyTemplateFiles();

        // the zip is unpacked into OATemplate and left as an empty file
        assertTrue(new File(root.toFile(), "OATemplate/src/main/java/com/template/model/oa/cs/ServerRoot.java").exists());
        // Truncating the zip to zero bytes marks it as used up, so a later run skips unpacking.
        assertEquals(0, Files.size(root.resolve("template.zip")));
        Path serverRoot = root.resolve("src/main/java/com/acme/shop/model/oa/cs/ServerRoot.java");
        String first = Files.readString(serverRoot);
        assertHas(first, "package com.acme.shop.model.oa.cs;", "import com.acme.shop.model.oa.*;", "public class ServerRoot extends OAObject",
                START + "ServerRoot1 $$*/", END + "ServerRoot3 $$*/");
        assertFalse(first.contains("P_Customers"));

        // hand edits outside the tags; the model changes what the tags hold
        String edited = first.replace("    public ServerRoot() {\n    }\n", "    public ServerRoot() {\n        count = 1;\n    }\n    int count;\n")
                + "// a note\n";
        Files.writeString(serverRoot, edited);
        Files.writeString(root.resolve("pom.xml"), "<project>edited</project>");
        shop.customer.setLookup(true);

        copyTemplateFiles();

        String second = Files.readString(serverRoot);
        assertHas(second, "    /*$$Start: ServerRoot1 $$*/\n    // lookups, preselects\n    public static final String P_Customers = \"Customers\";\n",
                "protected transient Hub<Customer> hubCustomers;", "public Hub<Customer> getCustomers() {");
        // Equal text outside the tags shows that the second run rewrote the tagged regions and
        // nothing else.
        assertEquals(outsideTags(edited), outsideTags(second));
        assertHas(ShopModel.read(shop.packageDir(), "delegate/ModelDelegate.java"), "public static Hub<Customer> getCustomers()");
        assertHas(ShopModel.read(shop.packageDir(), "control/server/DataSourceController.java"), "select(serverRoot.getCustomers(), \"\", null);");
        // a file with no tags is the user's; the used-up zip is not unpacked again
        assertEquals("<project>edited</project>", Files.readString(root.resolve("pom.xml")));
        // Unpacking moves the old OATemplate aside to an OATemplate_ directory, so finding none
        // proves the emptied zip was not unpacked again.
        try (var st = Files.list(root)) {
            assertEquals(0, st.filter(p -> p.getFileName().toString().startsWith("OATemplate_")).count());
        }
    }

    @Test
    void tagsTheGeneratorDoesNotFillKeepTheirCodeAndBadTagsStopTheRun() throws Exception {
        Path dirTemplate = root.resolve("OATemplate");
        Path source = dirTemplate.resolve("src/main/java/com/template/Custom.java");
        Files.createDirectories(source.getParent());
        // The generator has no code for this tag, so the code between its tags should pass through
        // unchanged.
        Files.writeString(source, "class Custom {\n    /*$$Start: Custom.keep $$*/\n    int kept = 1;\n    /*$$End: Custom.keep $$*/\n}\n");

        copyTemplateFiles();

        String text = Files.readString(root.resolve("src/main/java/com/acme/shop/Custom.java"));
        assertHas(text, "class Custom {\n    /*$$Start: Custom.keep $$*/\n    int kept = 1;\n    /*$$End: Custom.keep $$*/\n}");
        // The code found between a tag pair is stored as a TemplateCode keyed by tag name and
        // holding the bare file name.
        TemplateCode tc = shop.model.getTemplateCodes().find("Tag", "Custom.keep");
        assertNotNull(tc);
        assertEquals("Custom.java", tc.getFileName());
        assertEquals("\n    int kept = 1;\n", tc.getCode());

        // a start tag with no end tag
        Files.writeString(source, "class Custom {\n    /*$$Start: ServerRoot1 $$*/\n}\n");
        // With the target gone, the failure can only come from the template's unclosed start tag.
        Files.delete(root.resolve("src/main/java/com/acme/shop/Custom.java"));
        RuntimeException e = assertThrows(RuntimeException.class, this::copyTemplateFiles);
        assertHas(e.getMessage(), "looking for " + END);

        // a target whose tags are mistyped is not taken as one without tags
        Files.writeString(source, "class Custom {\n}\n");
        // The space in "$$ Start" keeps this from matching START, yet the run must fail rather
        // than overwrite the file as one that has no tags.
        Files.writeString(root.resolve("src/main/java/com/acme/shop/Custom.java"), "class Custom {\n    /*$$ Start: ServerRoot1 $$*/\n}\n");
        e = assertThrows(RuntimeException.class, this::copyTemplateFiles);
        assertHas(e.getMessage(), "looking for " + START);
    }

    @Test
    void customTemplateDirectoriesChosenAsAbsolutePaths() throws Exception {
        Path dirTemplate = root.resolve("custom");
        Files.createDirectories(dirTemplate.resolve("src/com/template"));
        Files.writeString(dirTemplate.resolve("src/com/template/TemplateApp.java"), "package com.template;\n");
        // as the Model editor's Choose buttons set them
        shop.model.setTemplateDirectory(dirTemplate.toString());
        shop.model.setTemplateOutputDirectory(root.resolve("out").toString());

        // FrameController.copyCustomTemplateFiles
        File dirTemplateUsed = new File(OAFile.convertFileName(shop.model.getTemplateDirectory()));
        File dirOut = new File(OAFile.convertFileName(shop.model.getTemplateOutputDirectory()));
        assertTrue(dirTemplateUsed.exists(), dirTemplateUsed::getPath);
        new CustomTemplateGenerator().createFromTemplate(shop.model, dirTemplateUsed, dirOut);

        // The "template" package segment becomes the model's package: com.template becomes
        // com.acme.shop in the text, src/com/template becomes src/com/shop, and TemplateApp
        // becomes ShopApp.
        assertEquals("package com.acme.shop;\n", Files.readString(root.resolve("out/src/com/shop/ShopApp.java")));
    }

    @Test
    void templateFilesGoIntoARootDirectoryWhosePathHoldsTemplate() throws Exception {
        Path source = root.resolve("OATemplate/src/main/java/com/template/Custom.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, "class Custom {\n}\n");
        // The root's own path contains "Templates", which must survive the renaming applied to
        // paths inside the template.
        shop.model.setRootDirectory(root.resolve("Templates/shop").toString());

        copyTemplateFiles();

        assertTrue(Files.exists(root.resolve("Templates/shop/src/main/java/com/acme/shop/Custom.java")));
    }

    /**
     * Arguments come in pairs: an entry name, then that entry's text.
     */
    private void writeZip(String... namesAndTexts) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(root.resolve("template.zip").toFile()))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zos.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zos.write(namesAndTexts[i + 1].getBytes());
                zos.closeEntry();
            }
        }
    }

    @Test
    void unzipKeepsTheOldTemplateAndRefusesEntriesOutsideIt() throws Exception {
        String padding = "x".repeat(200);
        Files.createDirectories(root.resolve("OATemplate"));
        Files.writeString(root.resolve("OATemplate/old.txt"), "old");
        // The old template shows that a new unpack moves the existing OATemplate aside instead of
        // merging into it.
        writeZip("pom.xml", padding);

        assertTrue(new UnzipTemplate().unzipTemplate());
        assertEquals(padding, Files.readString(root.resolve("OATemplate/pom.xml")));
        assertFalse(Files.exists(root.resolve("OATemplate/old.txt")));
        Path old;
        try (var st = Files.list(root)) {
            // The earlier OATemplate is kept intact in a sibling directory whose name starts with
            // OATemplate_.
            old = st.filter(p -> p.getFileName().toString().startsWith("OATemplate_")).findFirst().orElseThrow();
        }
        assertEquals("old", Files.readString(old.resolve("old.txt")));
        // used up: the empty file left behind is not unpacked again
        assertFalse(new UnzipTemplate().unzipTemplate());

        // An entry whose name climbs out of OATemplate must raise IOException and leave no file
        // above the template directory.
        writeZip("../evil.txt", padding);
        assertThrows(IOException.class, () -> new UnzipTemplate().unzipTemplate());
        assertFalse(Files.exists(root.resolve("evil.txt")));
    }
}
