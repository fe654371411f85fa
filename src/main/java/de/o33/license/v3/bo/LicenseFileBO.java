/*
 * Loads a licence file, checks its PGP clear signature against the public key ring on the
 * classpath, and reads the signed text as Java properties into a LicenseDTO. The constructor runs
 * these steps in the order read, verify, parse, and each step turns its own failures into one
 * checked exception. So an object exists only for a licence whose signature verified and whose
 * five required keys parsed. It then fills a ValidatorBO with conditions taken from the DTO; the
 * public methods only report on that validator or log its errors through the runtime context.
 */
package de.o33.license.v3.bo;

import de.o33.license.v3.bo.validate.ValidatorBO;
import de.o33.license.v3.bo.validate.condition.ExpirationDateCondition;
import de.o33.license.v3.bo.validate.condition.MaxAllowedCallboardAgentsCondition;
import de.o33.license.v3.bo.validate.condition.MaxAllowedUsersCondition;
import de.o33.license.v3.bo.validate.condition.ProductNumberCondition;
import de.o33.license.v3.bo.validate.condition.StarfaceServerLicenseCondition;
import de.o33.license.v3.bo.validate.condition.StarfaceVersionCondition;
import de.o33.license.v3.dto.LicenseDTO;
import de.o33.license.v3.exception.ErrorParsingLicenseException;
import de.o33.license.v3.exception.ErrorReadingLicenseException;
import de.o33.license.v3.exception.FileIsNotPGPException;
import de.o33.license.v3.exception.InvalidPublicKeyException;
import de.o33.license.v3.exception.TamperedLicenseException;
import de.o33.license.v3.util.IDateTimeUtil;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.bcpg.ArmoredInputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.bc.BcPGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;

public class LicenseFileBO {
    // the vendor's public key ring, next to this class on the classpath
    private static final String PUBLIC_KEY_RESOURCE = "license-public-key.asc";

    /**
     * Kept for the log that printInvalidCauses writes to; several conditions are given it too.
     */
    private final IRuntimeEnvironment context;
    private final LicenseDTO licenseDTO;
    /**
     * Filled once by the constructor and not changed afterwards; every report method reads it.
     */
    private final ValidatorBO validatorBO = new ValidatorBO();

    public LicenseFileBO(IRuntimeEnvironment context, String path, String productNumberVarName, List<String> queueNames,
                         IDateTimeUtil dateTimeUtil) throws ErrorReadingLicenseException, FileIsNotPGPException,
            InvalidPublicKeyException, TamperedLicenseException, ErrorParsingLicenseException {
        this.context = context;
        // Parse takes the path only to store it in the DTO. An exception from any of the three
        // steps ends the constructor before any condition is added.
        this.licenseDTO = parse(path, verify(read(path)));

        String productNumber = licenseDTO.getProductNumber();
        // A null or blank productNumberVarName picks the two-argument condition; otherwise the
        // named input variable is passed along with the product number.
        validatorBO.addCondition(StringUtils.isBlank(productNumberVarName)
                ? new ProductNumberCondition(context, productNumber)
                : new ProductNumberCondition(context, productNumberVarName, productNumber));
        validatorBO.addCondition(new ExpirationDateCondition(dateTimeUtil, licenseDTO.getValidUntil()));
        validatorBO.addCondition(new StarfaceVersionCondition(licenseDTO.getAllowedStarfaceVersion()));
        validatorBO.addCondition(new StarfaceServerLicenseCondition(context, licenseDTO.getServerLicenseKey()));
        // A non-null queue list, even an empty one, makes maxAllowedUser a limit on callboard
        // agents in those queues, and the user-account limit is then not added; null gives the
        // user-account limit instead.
        if (queueNames != null) {
            validatorBO.addCondition(new MaxAllowedCallboardAgentsCondition(context, queueNames, licenseDTO.getMaxAllowedUser()));
        } else {
            validatorBO.addCondition(new MaxAllowedUsersCondition(context, licenseDTO.getMaxAllowedUser()));
        }
    }

    /**
     * Reads the whole file into memory; a missing or unreadable file becomes
     * ErrorReadingLicenseException without its cause.
     */
    private static byte[] read(String path) throws ErrorReadingLicenseException {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new ErrorReadingLicenseException();
        }
    }

    // checks the clear-signed message against the vendor's key and returns the signed text
    private static String verify(byte[] file) throws FileIsNotPGPException, InvalidPublicKeyException, TamperedLicenseException {
        ArmoredInputStream armored;
        ByteArrayOutputStream clearText = new ByteArrayOutputStream();
        try {
            armored = new ArmoredInputStream(new ByteArrayInputStream(file));
            // A file that is not a clear-signed armoured message, such as a plain properties file,
            // is refused here; an IOException while reading the armour is reported the same way.
            if (!armored.isClearText()) {
                throw new FileIsNotPGPException();
            }
            // Copies bytes until the stream ends or leaves the clear-text part at the signature
            // armour; the byte read at that switch is not kept, because the condition is checked
            // before writing.
            for (int c = armored.read(); c >= 0 && armored.isClearText(); c = armored.read()) {
                clearText.write(c);
            }
        } catch (IOException e) {
            throw new FileIsNotPGPException();
        }

        // The key ring is read only after the message shape is accepted, so a file that is not PGP
        // is reported as such even when the key resource cannot be loaded.
        PGPPublicKeyRingCollection publicKeys = readPublicKeys();
        String text = clearText.toString(StandardCharsets.UTF_8);
        try {
            // The same armoured stream, now past the clear text, must yield a non-empty signature
            // list; anything else counts as tampering.
            Object signatures = new BcPGPObjectFactory(armored).nextObject();
            if (!(signatures instanceof PGPSignatureList) || ((PGPSignatureList) signatures).isEmpty()) {
                throw new TamperedLicenseException();
            }
            // Only the first signature is checked, and its key must be in the ring; a signature
            // made with any other key is refused like a forged one.
            PGPSignature signature = ((PGPSignatureList) signatures).get(0);
            PGPPublicKey key = publicKeys.getPublicKey(signature.getKeyID());
            if (key == null) {
                throw new TamperedLicenseException();
            }
            signature.init(new BcPGPContentVerifierBuilderProvider(), key);
            // the line ending before the signature is not signed, nor is whitespace at the end of a line
            String signed = Arrays.stream(text.replaceFirst("\r?\n\\z", "").split("\r?\n", -1))
                    .map(line -> line.replaceFirst("[ \t]+\\z", ""))
                    .collect(Collectors.joining("\r\n"));
            signature.update(signed.getBytes(StandardCharsets.UTF_8));
            if (!signature.verify()) {
                throw new TamperedLicenseException();
            }
        } catch (IOException | PGPException e) {
            throw new TamperedLicenseException();
        }
        // Returns the text as read, not the normalised form; trailing blanks are left for required
        // to trim.
        return text;
    }

    /**
     * The resource name has no leading slash, so it resolves in this class's package.
     * getDecoderStream accepts armoured or binary key data. The ring is loaded again on every call
     * of verify.
     */
    private static PGPPublicKeyRingCollection readPublicKeys() throws InvalidPublicKeyException {
        try (InputStream in = LicenseFileBO.class.getResourceAsStream(PUBLIC_KEY_RESOURCE)) {
            if (in == null) {
                throw new InvalidPublicKeyException();
            }
            return new BcPGPPublicKeyRingCollection(PGPUtil.getDecoderStream(in));
        } catch (IOException | PGPException e) {
            throw new InvalidPublicKeyException();
        }
    }

    private static LicenseDTO parse(String path, String text) throws ErrorParsingLicenseException {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
            String allowedStarfaceVersion = required(properties, "allowedStarfaceVersion");
            // Compiled only so that a malformed pattern fails here as
            // ErrorParsingLicenseException; the compiled Pattern is discarded and the text is
            // stored.
            Pattern.compile(allowedStarfaceVersion);
            // validUntil must be an ISO date-time with zone, as in 2020-01-31T00:00:00+01:00, and
            // maxAllowedUser a decimal int; text such as "ten" or a value past Integer.MAX_VALUE
            // throws NumberFormatException, caught below. With a duplicated key, Properties keeps
            // the last value.
            return LicenseDTO.builder()
                    .withAbsolutePath(path)
                    .withProductNumber(required(properties, "productNumber"))
                    .withValidUntil(ZonedDateTime.parse(required(properties, "validUntil")))
                    .withAllowedStarfaceVersion(allowedStarfaceVersion)
                    .withServerLicenseKey(required(properties, "serverLicenseKey"))
                    .withMaxAllowedUser(Integer.valueOf(required(properties, "maxAllowedUser")))
                    .createLicenseDTO();
        } catch (IOException | RuntimeException e) {
            throw new ErrorParsingLicenseException();
        }
    }

    /**
     * A key that is absent, empty or only whitespace is an error; otherwise the value is trimmed,
     * so "maxAllowedUser = 10  " still gives 10.
     */
    private static String required(Properties properties, String key) throws ErrorParsingLicenseException {
        String value = properties.getProperty(key);
        if (StringUtils.isBlank(value)) {
            throw new ErrorParsingLicenseException();
        }
        return value.trim();
    }

    public boolean allValid() {
        return validatorBO.allValid();
    }

    public int getNumInvalidConditions() {
        return validatorBO.getAllInvalidConditions().size();
    }

    /**
     * True when the one version condition added by the constructor fails.
     */
    public boolean isInvalidVersion() {
        return validatorBO.isInvalid(StarfaceVersionCondition.class);
    }

    public LicenseDTO getLicenseDTO() {
        return licenseDTO;
    }

    /**
     * Logs each message at error level, one log entry per message.
     */
    public void printInvalidCauses() {
        for (String error : validatorBO.getErrors()) {
            context.getLog().error(error);
        }
    }
}
