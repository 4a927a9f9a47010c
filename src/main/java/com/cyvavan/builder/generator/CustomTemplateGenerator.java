/*
 * Clones a template project tree into a new root, renaming paths and rewriting the contents of
 * text files for the given model. createFromTemplate records the model and both roots, then
 * process walks the tree. For each entry it takes the path relative to the template root, replaces
 * Template/template in it and rebases it under the new root. The entry then becomes a created
 * directory, a converted text file or a byte copy. Existing target files are never overwritten,
 * and cnt numbers the console messages across the whole walk.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.Model;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAString;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

// for a template project, copies and modifies all of the files
public class CustomTemplateGenerator {
	private static Logger LOG = Logger.getLogger(CustomTemplateGenerator.class.getName());
	
	private int cnt;
	private File fileRootDirectory;
	private File fileNewRootDirectory;
	private Model model;
	/**
	 * Exact lowercase file names that count as text even without a listed extension; they are
	 * compared against the lowercased name.
	 */
	private static Set<String> setFileNames;
	static {
		setFileNames = new HashSet<String>(11);
		setFileNames.add("cronfile");
	}
	
	/**
	 * Lowercase extensions whose files get their contents rewritten; files with any other
	 * extension are copied byte for byte.
	 */
	private static Set<String> setFileExtensions;
	static {
		setFileExtensions = new HashSet<String>(11);
		setFileExtensions.add("java");
		setFileExtensions.add("properties");
		setFileExtensions.add("html");
		setFileExtensions.add("htm");
		setFileExtensions.add("xml");
		setFileExtensions.add("jnlp");
		setFileExtensions.add("ini");
		setFileExtensions.add("css");
		setFileExtensions.add("js");
		setFileExtensions.add("txt");
		setFileExtensions.add("bat");
		setFileExtensions.add("cmd");
		setFileExtensions.add("mf");
		setFileExtensions.add("sh");
	}
	
	public void createFromTemplate(Model model, final File fileRootDirectory, final File fileNewRootDirectory) throws Exception {
		this.model = model;
		this.fileRootDirectory = fileRootDirectory;
		this.fileNewRootDirectory = fileNewRootDirectory;
		File file = new File(fileRootDirectory.getAbsolutePath());
		process(file);
	}

	/**
	 * A directory's children are processed before the directory's own target is created with
	 * mkdirs further down.
	 */
	public void process(File file) throws Exception { 
		if (!file.exists()) {
			System.out.println("File "+file.getAbsolutePath()+" not found");
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				process(f);
			}
		}
		
		String fname = file.getName();
		boolean bTextFile = false;
		if (!file.isDirectory()) {
			int dotPos = fname.lastIndexOf('.');
			// dotPos > 0 ignores a leading dot, so ".classpath" has no extension here, while
			// "Main.JAVA" yields "java" and counts as text.
			if (dotPos > 0) {
				String extension = fname.substring(dotPos + 1).toLowerCase();
				bTextFile = setFileExtensions.contains(extension);
			}
			// files without a known extension can still be text files by name
			if (!bTextFile) {
				bTextFile = setFileNames.contains(fname.toLowerCase());
			}
		}
		
		String rootPath = fileRootDirectory.getAbsolutePath();
		String filePath = file.getAbsolutePath();

		filePath = filePath.substring(rootPath.length());
		filePath = filePath.replace('\\', '/');

		// replace template with new project name, ex: /test/subdir/TemplateGroup -> /test/subdir/MyFirstGroup
		filePath = OAString.convert(filePath, "Template", model.getName());  
		filePath = OAString.convert(filePath, "template", model.getLowerName());  

		String newFileName = fileNewRootDirectory.getAbsolutePath()+filePath;
		newFileName = newFileName.replace('\\', '/');
        newFileName = OAFile.convertFileName(newFileName);
		
		File fileTo = new File(newFileName);
		
		if (file.isDirectory()) fileTo.mkdirs();
		else if (bTextFile) {
			// An existing target text file is skipped without a message, unlike other files, which
			// report it below.
			if (!fileTo.exists()) {
				System.out.println((++cnt)+" Converting: "+file.getAbsolutePath());

				// Reads the whole file in one call, sized by file.length() cast to int; a null
				// result is treated as empty content.
				String text = OAFile.readTextFile(file, (int) file.length());
				if (text == null) text = "";
				
				// replace template with new project name

				text = OAString.convert(text, "com.template", model.getPackageName());  
				text = OAString.convert(text, "Template", model.getName());  
				text = OAString.convert(text, "template", model.getLowerName());  

				OAFile.writeTextFile(fileTo, text);
			}
		}
		else {
			if (fileTo.exists()) {
				System.out.println((++cnt)+" File already exists: "+file.getAbsolutePath());
			}
			else {
				System.out.println((++cnt)+" Copying: "+file.getAbsolutePath());
				OAFile.copy(file, fileTo);
			}
		}
	}
}
