/*
 * Runs the OpenAPI and custom-template generators on a ShopModel built in a fresh temporary root
 * for each test. The OpenAPI tests write the document to a file or a StringWriter and look for
 * expected fragments in the text. The template tests build a small template directory, run
 * CustomTemplateGenerator into an output directory, and check the names and contents of the copied
 * files.
 */
package com.cyvavan.builder.generator;

import static com.cyvavan.builder.generator.ShopModel.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvavan.builder.delegate.ModelDelegate;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The OpenAPI document and the custom template copy of the Generators menu, on the shop model. */
class FileGeneratorTest {
    @TempDir
    Path root;
    ShopModel shop;

    @BeforeEach
    void setUp() {
        // A new ShopModel per test, rooted in this test's temporary directory, so files generated
        // by one test are never seen by another.
        shop = new ShopModel(root);
    }

    @Test
    void openApi() throws Exception {
        File file = root.resolve("OpenAPI.json").toFile();
        try (Writer w = new FileWriter(file)) {
            new OpenAPIGenerator().generateCode(shop.model, w);
        }
        String json = Files.readString(file.toPath());

        assertHas(json, "\"openapi\": \"3.0.2\"", "\"title\": \"Shop\"",
                "\"/customer/{id}\": {", "\"/customers\": {", "\"/invoice/{id}\": {", "\"/invoices\": {",
                "\"Customer\": {", "\"Invoice\": {", "\"maxLength\": 40", "\"$ref\": \"#/components/schemas/Invoice\"");
        // A rough structural check that the counts of '{' and '}' match over the whole text; it
        // does not check their order.
        assertEquals(json.chars().filter(c -> c == '{').count(), json.chars().filter(c -> c == '}').count());
    }

    @Test
    void openApiOneToOneLinkWithoutForeignKeys() throws Exception {
        // Customer has one Store, the Store holds the foreign key: Customer's side gets the Store's key field
        ObjectDef store = ShopModel.newObjectDef(shop.model, "Store");
        Link link = new Link(shop.customer, store);
        shop.model.getLinks().add(link);
        // Setting the to side to One makes the Customer-to-Store link one-to-one.
        link.getToLinkProperty().setType(LinkProperty.TYPE_One);
        StringWriter w = new StringWriter();
        new OpenAPIGenerator().generateCode(shop.model, w);

        // The regex needs storeId's object, with no nested braces, followed directly by refStore's
        // object, so the key field sits next to the reference. The message supplier builds the
        // text only on failure.
        assertTrue(Pattern.compile("\"storeId\": \\{[^{}]*\\},\\s*\"refStore\": \\{").matcher(w.toString()).find(), w::toString);
    }

    @Test
    void customTemplateIntoAnOutputDirectoryWhosePathHoldsTemplate() throws Exception {
        Path dirTemplate = root.resolve("custom");
        Files.createDirectories(dirTemplate);
        Files.writeString(dirTemplate.resolve("TemplateApp.java"), "class TemplateApp {}\n");
        // The output path holds "template" inside "templates", while the template directory is
        // named "custom".
        File dirOut = root.resolve("templates/out").toFile();
        new CustomTemplateGenerator().createFromTemplate(shop.model, dirTemplate.toFile(), dirOut);

        // TemplateApp becomes ShopApp in both the file name and the text, while the output
        // directory keeps its "templates" name.
        assertEquals("class ShopApp {}\n", Files.readString(dirOut.toPath().resolve("ShopApp.java")));
    }

    @Test
    void customTemplates() throws Exception {
        Path dirTemplate = root.resolve("template");
        Path source = dirTemplate.resolve("src/com/template/TemplateApp.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, "package com.template;\npublic class TemplateApp { String s = \"template\"; }\n");
        // A three-byte binary file; its size is checked to show that it is copied unchanged.
        Files.write(dirTemplate.resolve("logo.gif"), new byte[] {1, 2, 3});

        // as FrameController's "Custom Template files": into the root directory when no output directory is set
        File dirOut = ModelDelegate.getRootDirectory(shop.model);
        new CustomTemplateGenerator().createFromTemplate(shop.model, dirTemplate.toFile(), dirOut);

        Path out = dirOut.toPath().resolve("src/com/shop/ShopApp.java");
        // Worked case: the path src/com/template becomes src/com/shop, the package line becomes
        // com.acme.shop, TemplateApp becomes ShopApp, and "template" becomes "shop".
        assertEquals("package com.acme.shop;\npublic class ShopApp { String s = \"shop\"; }\n", Files.readString(out));
        assertEquals(3, Files.size(dirOut.toPath().resolve("logo.gif")));

        // a second run keeps what was edited in the new project
        Files.writeString(out, "edited");
        // A second run into the same output directory must leave the edited file as it is.
        new CustomTemplateGenerator().createFromTemplate(shop.model, dirTemplate.toFile(), dirOut);
        assertEquals("edited", Files.readString(out));
    }
}
