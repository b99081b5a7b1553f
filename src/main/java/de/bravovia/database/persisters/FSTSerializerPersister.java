/*
 * An ORMLite persister that stores a field as a byte array. Writing always goes through FST,
 * passing float[] as the expected type. Reading tries FST first; if that throws, it falls back to
 * ORMLite's standard Java-serialization reader, turns a resulting List of Floats into a float[],
 * and reports anything else as an SQLException. A single shared instance holds the one FST
 * configuration used for both directions.
 */
package de.bravovia.database.persisters;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.SerializableType;
import com.j256.ormlite.misc.SqlExceptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.nustaq.serialization.FSTConfiguration;
import org.nustaq.serialization.FSTObjectOutput;

public class FSTSerializerPersister extends SerializableType {
	// SINGLETON
	private static final FSTSerializerPersister singleTon = new FSTSerializerPersister();

	private FSTConfiguration fstConfig;

	protected FSTSerializerPersister() {
		super(SqlType.SERIALIZABLE, new Class<?>[] {});

		fstConfig = FSTConfiguration.createAndroidDefaultConfiguration();
		// Turns off FST's reference tracking, so an object reached twice in the graph is written
		// twice.
		fstConfig.setShareReferences(false);

		// Registering float[] lets FST write that class as a short id instead of its full name.
		fstConfig.registerClass(new Class[] { float[].class });
	}

	public static FSTSerializerPersister getSingleton() {
		return singleTon;
	}

	/**
	 * Serializes the object being saved into a byte array using FST.
	 */
	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
		int len = 0;
		if (javaObject instanceof List<?>) {
			// Presizes the buffer only for a List; for example, 100 elements give 100 × 6 + 10 =
			// 610 bytes. Any other value starts at 0, and the stream grows as it is written.
			len = ((List<?>) javaObject).size() * 6 + 10;
		}
		ByteArrayOutputStream byos = new ByteArrayOutputStream(len);
		try {
			FSTObjectOutput out = fstConfig.getObjectOutput(byos);
			out.writeObject(javaObject, float[].class);
			out.flush();

			return byos.toByteArray();
		} catch (Exception e) {
			throw SqlExceptionUtil.create("Could not write serialized object to byte array: " + javaObject, e);
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so the ignored IOException
				// changes nothing.
				byos.close();
			} catch (IOException e) {

			}
		}
	}

	/**
	 * When we read the byte[] object from our SQLite table we convert it back to our object using FST.
	 */
	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {

		byte[] byteData = (byte[]) sqlArg;

		try {

			Object obj = fstConfig.getObjectInput((byte[]) sqlArg).readObject();
			return obj;

		} catch (Exception e) {
			// For backward compatibility with SerializableType

			Object obj = SerializableType.getSingleton().sqlArgToJava(fieldType, sqlArg, columnPos);
			// The fallback handles rows written with plain Java serialization. A List is converted
			// element by element by casting to Float and unboxing, so a null element throws
			// NullPointerException and a non-Float element throws ClassCastException, neither
			// wrapped in an SQLException. If the fallback reader itself fails, its SQLException
			// propagates.
			if (obj instanceof List<?>) {
				List<Object> list = (List<Object>) obj;

				float[] array = new float[list.size()];

				for (int i = 0; i < list.size(); i++) {
					array[i] = (Float) list.get(i);
				}

				return array;
			} else {
				// The message includes every stored byte in decimal, plus the length; the FST
				// exception is attached as the cause.
				throw SqlExceptionUtil.create("Could not read serialized object from byte array: " + Arrays.toString(byteData) + "(len " + byteData.length + ")",
						e);
			}
		}
	}
}
