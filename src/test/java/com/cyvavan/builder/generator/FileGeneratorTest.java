package com.cyvavan.builder.generator;

import static com.cyvavan.builder.generator.ShopModel.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvavan.builder.delegate.ModelDelegate;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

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
        assertEquals(json.chars().filter(c -> c == '{').count(), json.chars().filter(c -> c == '}').count());
    }

    @Test
    void customTemplates() throws Exception {
        Path dirTemplate = root.resolve("template");
        Path source = dirTemplate.resolve("src/com/template/TemplateApp.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, "package com.template;\npublic class TemplateApp { String s = \"template\"; }\n");
        Files.write(dirTemplate.resolve("logo.gif"), new byte[] {1, 2, 3});

        // as FrameController's "Custom Template files": into the root directory when no output directory is set
        File dirOut = ModelDelegate.getRootDirectory(shop.model);
        new CustomTemplateGenerator().createFromTemplate(shop.model, dirTemplate.toFile(), dirOut);

        Path out = dirOut.toPath().resolve("src/com/shop/ShopApp.java");
        assertEquals("package com.acme.shop;\npublic class ShopApp { String s = \"shop\"; }\n", Files.readString(out));
        assertEquals(3, Files.size(dirOut.toPath().resolve("logo.gif")));

        // a second run keeps what was edited in the new project
        Files.writeString(out, "edited");
        new CustomTemplateGenerator().createFromTemplate(shop.model, dirTemplate.toFile(), dirOut);
        assertEquals("edited", Files.readString(out));
    }
}
