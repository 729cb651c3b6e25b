package fr.lanvatia.dypal.kernel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Collects console output into files. Every path here is fixed, so each method writes to the same
 * place on every call.
 */
public class LogFile {

    PrintStream consoleStream = null;

    public void getLog1() {
        PrintStream fileStream = null;
        PrintWriter pw = null;
        try {
            //Create a stream for writing out the messages to the file
            //If this file exists, then the messages are appended to it
            fileStream = new PrintStream(new FileOutputStream("log.txt", true));
            //Save the console output stream
            consoleStream = System.out;
            //Assign the output stream for the file as 'System.out'
            System.setOut(fileStream);
            //Send the error messages to the saved console stream
            System.setErr(consoleStream);
        } catch (FileNotFoundException fnfEx) {
            System.out.println("-------------Error in IO Redirection");
            fnfEx.printStackTrace();
        } catch (Exception ex) {
            System.out.println("-------------Redirecting output & exceptions to file");
            ex.printStackTrace();
        }
    }

    public void getLog2() {

        try {
            System.out.println("1");
            BufferedReader in = new BufferedReader(
               new InputStreamReader(System.in));
            // Two lines are read from standard input. Only the second one reaches output.txt; the
            // first is only echoed.
            System.out.println("in = " + in.readLine());
            // Now open the PrintWriter
            PrintWriter out = new PrintWriter(new FileWriter("output.txt"));
            System.out.println("out = " + out.toString());

            // Read a line from input stream
            String lineFromInput = in.readLine();

            // Write the line out to the print writer
            out.println(lineFromInput);
            System.out.println("5");

            // Close the Writer
            out.close();
            System.out.println("6");

        }

        // Report any exceptions that occur
        catch (IOException e) {
            System.out.println("Error during reading/writing");
        }
    }

    public void getLog() throws IOException {

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        BufferedWriter out = new BufferedWriter(new FileWriter("out.txt")); //specifying out directory of file
        try {
            String inputLine = null;
            do {
                // Each line is written before the loop test, so the terminating "eof" line (in any
                // case) ends up in the file too.
                inputLine = in.readLine();
                // Stop at the end of the input stream
                if (inputLine == null) {
                    // End of input stops the copy even without an "eof" line.
                    break;
                }
                out.write(inputLine);
                out.newLine();

            } while (!inputLine.equalsIgnoreCase("eof"));
            System.out.print("Write Successful");
        } catch (IOException e1) {
            System.out.println("Error during reading/writing");
            throw e1;
        } finally {
            // Close the files
            out.close();
            // Closing this reader also closes System.in, so later reads from standard input fail.
            in.close();
        }
    }

    public static void main(String[] args) {

        new LogFile();
    }
}
