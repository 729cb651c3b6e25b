/*
 * Stores a fixed number of doubles in a file mapped read-write into memory, so values go through a
 * MappedByteBuffer rather than stream I/O. Reads and writes share one counter and one buffer
 * position. After nbrDonnee calls the buffer rewinds to the start, so the store acts as a ring of
 * nbrDonnee slots. One constructor creates a temporary file in the application temp folder, marked
 * for deletion at exit; the other maps a given file. delete only sets a flag, and finalize then
 * unmaps and removes the file.
 */
package fr.lanvatia.dypal.kernel.simulation;

import fr.lanvatia.dypal.util.DebugOutput;
import fr.lanvatia.dypal.util.UtilGeneral;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * enregistre un partie croissante ou decroissante.
 * 
 */
public class EnregistrerFile implements Enregistrable {

  private File f;

  private MappedByteBuffer out;

  /**
   * Starts at -1 so that the first call raises it to 0 without triggering a rewind.
   */
  private int cpt = -1;

  private int nbrDonnee;

  private RandomAccessFile random;

  private FileChannel channel;

  /**
   * Set only by delete; finalize releases and removes the file only when it is true.
   */
  private boolean delected = false;
  
  /**
   * constructor.
   * 
   * @param nbrDonnees number of doubles
   * @param nameSave prefix of the temporary file
   */
  public EnregistrerFile(final int nbrDonnees, final String nameSave) {
    try {
      f = File.createTempFile(nameSave, ".bin", UtilGeneral.getTempAppFolder());
    } catch(final IOException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
    try {
      random = new RandomAccessFile(f, "rw");
      channel = random.getChannel();
      // Maps 8 bytes per double; for example, 1000 values map 8000 bytes. Mapping past the end of
      // the file grows it. The int product overflows for counts above 268435455.
      out = channel.map(FileChannel.MapMode.READ_WRITE, 0, nbrDonnees * 8);
    } catch(final FileNotFoundException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    } catch(final IOException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
    out.force();
    f.deleteOnExit();
    nbrDonnee = nbrDonnees;
  }
  /**
   * constructor.
   * 
   * @param saveASCII  file to store
   * @param nbrDonnees number of doubles
   */
  public EnregistrerFile(final File saveASCII, final int nbrDonnees) {
    f = saveASCII;
    DebugOutput.out("EnregistrerFile  "+f.getAbsolutePath() + "  " +  f.exists());
    try {
      random = new RandomAccessFile(f, "rw");
      channel = random.getChannel();
      out = channel.map(FileChannel.MapMode.READ_WRITE, 0, nbrDonnees * 8);
    } catch(final FileNotFoundException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    } catch(final IOException e) {
      e.printStackTrace();
      throw new IllegalStateException(e);
    }
    out.force();
    nbrDonnee = nbrDonnees;
  }

  /**
   * getDouble.
   * 
   * @return double
   */
  public double getDouble() {
    // Trace with nbrDonnee = 3: calls read slots 0, 1 and 2 while cpt goes 0, 1, 2. On the fourth
    // call cpt reaches 3 and is reset to 0. clear() then moves the position back to 0 without
    // erasing data, so slot 0 is read again. With nbrDonnee = 0 the first call rewinds an empty
    // buffer, and the read throws BufferUnderflowException.
    cpt++;
    if (cpt == nbrDonnee) {
      cpt = 0;
      out.clear();
    }
    return out.getDouble();
  }

  /**
   * enregistre d'un double.
   * 
   * @param save double
   */
  public void putDouble(final double save) {
    // Uses the same counter and position as getDouble, so mixing reads and writes moves through
    // the same slots.
    cpt++;
    if (cpt == nbrDonnee) {
      cpt = 0;
      out.clear();
    }
    out.putDouble(save);
  }
  
  
  public File getFile() {
    return f;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.lanvatia.dypal.kernel.simulation.Enregistrable#getTaille()
   */
  @Override
  public int getTaille() {
    return nbrDonnee;
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.lanvatia.dypal.kernel.simulation.Enregistrable#getNew(String)
   */
  @Override
  public Enregistrable getNew(final String nameSave) {

    // The copy has the same capacity but is always a new temporary file; no values are copied.
    return new EnregistrerFile(nbrDonnee, nameSave);
  }

  /*
   * (non-Javadoc)
   * 
   * @see fr.lanvatia.dypal.kernel.simulation.Enregistrable#delete()
   */
  @Override
  public boolean delete() {
    DebugOutput.out("delete() " + getFile().getPath());
    // Nothing is closed or removed here, and the result is always true. The file remains until
    // finalize runs on this object.
    delected = true;
    
    return true;
  }

  /**
   * Closing the channel does not release the mapping. That happens only once the buffer is garbage
   * collected, hence dropping the reference and requesting a collection.
   */
  protected void unmap() {
    try { channel.close(); } catch(final IOException e) {e.printStackTrace(); }
    try { random.close(); } catch(final IOException e) {e.printStackTrace(); }

    out=null;
    System.gc(); 
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // Without a prior delete call, the file stays mapped and open here.
    if(delected) unmap(); 
    
    // File deletion and the up to 50 retries need the flag, collecting every fifth try.
    for(int cpt = 0; delected && !getFile().delete() && cpt < 50; cpt++) {  
      // The delete attempt sits in the loop condition, so this body runs only after a failed
      // attempt.
      DebugOutput.out("suppression " + getFile());
      DebugOutput.out("suppression " + getFile().getPath());
      if(cpt % 5 == 0) System.gc();
    }
  }
}
