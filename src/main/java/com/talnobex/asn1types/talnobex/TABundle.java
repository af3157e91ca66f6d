package com.talnobex.asn1types.talnobex;

import com.velvefen.pcd.util.asn1.ASN1Encodable;
import com.velvefen.pcd.util.asn1.ASN1Set;
import com.velvefen.pcd.util.asn1.ASN1Transient;
import com.velvefen.pcd.util.asn1.BERDecoder;
import com.velvefen.pcd.util.asn1.Position;
import com.velvefen.pcd.util.asn1.universaltags.ObjectIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.logging.Logger;

/**
 * Model with the content of bundle file.
 */

@ASN1Set
public class TABundle extends ASN1Encodable {
	@Position(0)
	private ObjectIdentifier	script;
    @Position(1)
    private ObjectIdentifier	l1InstallSD;
    @Position(2)
	private ObjectIdentifier	l2InstallSD;
    @Position(3)
	private ObjectIdentifier	l1SDDefinition;
    @Position(4)
	private ObjectIdentifier	l2SDDefinition;
    @Position(5)
    private ObjectIdentifier	installTA;
    @Position(6)
    private ObjectIdentifier	taDefinition;
    @Position(7)
	private ObjectIdentifier	taVersion;
    @Position(8)
	private ObjectIdentifier	lockTA;
    @Position(9)
	private ObjectIdentifier	updateTA;
    @Position(10)
	private ObjectIdentifier	uninstallTA;
    @Position(11)
	@ASN1Transient
	private ObjectIdentifier	placeholder;
    @Position(12)
	private ObjectIdentifier	unblockSD;

    

	/**
     * @return the script
     */
    public ObjectIdentifier getScript() {
        return script;
    }
    /**
     * @return the l1InstallSD
     */
    public ObjectIdentifier getL1InstallSD() {
        return l1InstallSD;
    }
    /**
     * @return the l2InstallSD
     */
    public ObjectIdentifier getL2InstallSD() {
        return l2InstallSD;
    }
    /**
     * @return the l1SDDefinition
     */
    public ObjectIdentifier getL1SDDefinition() {
        return l1SDDefinition;
    }
    /**
     * @return the l2SDDefinition
     */
    public ObjectIdentifier getL2SDDefinition() {
        return l2SDDefinition;
    }
    /**
     * @return the installTA
     */
    public ObjectIdentifier getInstallTA() {
        return installTA;
    }
    /**
     * @return the taDefinition
     */
    public ObjectIdentifier getTaDefinition() {
        return taDefinition;
    }
    /**
     * @return the taVersion
     */
    public ObjectIdentifier getTaVersion() {
        return taVersion;
    }
    /**
     * @return the lockTA
     */
    public ObjectIdentifier getLockTA() {
        return lockTA;
    }
    /**
     * @return the updateTA
     */
    public ObjectIdentifier getUpdateTA() {
        return updateTA;
    }
    /**
     * @return the uninstallTA
     */
    public ObjectIdentifier getUninstallTA() {
        return uninstallTA;
    }
    /**
     * @return the placeholder
     */
    public ObjectIdentifier getPlaceholder() {
        return placeholder;
    }
    /**
     * @return the unblockSD
     */
    public ObjectIdentifier getUnblockSD() {
        return unblockSD;
    }
	/**
     * @param script the script to set
     */
    public void setScript(ObjectIdentifier script) {
        this.script = script;
    }
    /**
     * @param l1InstallSD the l1InstallSD to set
     */
    public void setL1InstallSD(ObjectIdentifier l1InstallSD) {
        this.l1InstallSD = l1InstallSD;
    }
    /**
     * @param l2InstallSD the l2InstallSD to set
     */
    public void setL2InstallSD(ObjectIdentifier l2InstallSD) {
        this.l2InstallSD = l2InstallSD;
    }
    /**
     * @param l1SDDefinition the l1SDDefinition to set
     */
    public void setL1SDDefinition(ObjectIdentifier l1SDDefinition) {
        this.l1SDDefinition = l1SDDefinition;
    }
    /**
     * @param l2SDDefinition the l2SDDefinition to set
     */
    public void setL2SDDefinition(ObjectIdentifier l2SDDefinition) {
        this.l2SDDefinition = l2SDDefinition;
    }
    /**
     * @param installTA the installTA to set
     */
    public void setInstallTA(ObjectIdentifier installTA) {
        this.installTA = installTA;
    }
    /**
     * @param taDefinition the taDefinition to set
     */
    public void setTaDefinition(ObjectIdentifier taDefinition) {
        this.taDefinition = taDefinition;
    }
    /**
     * @param taVersion the taVersion to set
     */
    public void setTaVersion(ObjectIdentifier taVersion) {
        this.taVersion = taVersion;
    }
    /**
     * @param lockTA the lockTA to set
     */
    public void setLockTA(ObjectIdentifier lockTA) {
        this.lockTA = lockTA;
    }
    /**
     * @param updateTA the updateTA to set
     */
    public void setUpdateTA(ObjectIdentifier updateTA) {
        this.updateTA = updateTA;
    }
    /**
     * @param uninstallTA the uninstallTA to set
     */
    public void setUninstallTA(ObjectIdentifier uninstallTA) {
        this.uninstallTA = uninstallTA;
    }
    /**
     * @param placeholder the placeholder to set
     */
    public void setPlaceholder(ObjectIdentifier placeholder) {
        this.placeholder = placeholder;
    }
    /**
     * @param unblockSD the unblockSD to set
     */
    public void setUnblockSD(ObjectIdentifier unblockSD) {
        this.unblockSD = unblockSD;
    }
    
    /**
     * The constructor is private, so code outside this class cannot create a bundle with new. main
     * gets its instance from BERDecoder.readObject, which is given only the class.
     */
    private  TABundle() {}
    
    /**
     * Decodes one bundle file and logs each non-null element. If the file does not exist, it
     * returns without logging anything.
     */
    public static void main (String args[]) throws FileNotFoundException, IOException, IllegalArgumentException, IllegalAccessException {
    	Logger		logger = Logger.getLogger(TABundle.class.getName());
    	File		taFile = new File("/home/user/bundles/ta_c1179b82750e5823b118db450a036a0b");
    
    	if (!taFile.exists()) return;
    	
    	FileInputStream		fis = new FileInputStream(taFile);
    	// Decoding reads from the open stream. A malformed file surfaces as an exception thrown
    	// out of main.
    	TABundle			taBundle;
    	try {
    		taBundle = new BERDecoder(fis).readObject(TABundle.class);
    	} finally {
    		fis.close();
    	}
    	
    	// Walks every declared field, including placeholder. A field of any type other than
    	// ObjectIdentifier would make the cast below throw ClassCastException.
    	for (Field field : TABundle.class.getDeclaredFields()) {    		
    		// The fields are private, so they must be made accessible before field.get can read
    		// them.
    		field.setAccessible(true);
    		ObjectIdentifier oid = (ObjectIdentifier)field.get(taBundle);
    		// For each element, logs the full byte length, the value-octet length and the hex form
    		// side by side.
    		if (oid != null) logger.info(String.format("element %s, length %d bytes, value length %d bytes, hex: %s", field.getName(), oid.toByteArray().length, oid.getValueOctets().length, oid.toHexString()));
    	}    	
    }
}
