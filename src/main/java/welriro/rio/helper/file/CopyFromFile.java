package welriro.rio.helper.file;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class CopyFromFile{
   public void test(String from,String to)throws IOException {
	   // Both files are closed even when opening or mapping fails.
	   try (BufferedRandomAccessFile	inputRaf = new BufferedRandomAccessFile(from,"r");
			BufferedRandomAccessFile	outRaf = new BufferedRandomAccessFile(to,"rw")) {
	  
		FileChannel finChannel =  inputRaf.getChannel();
		FileChannel foutChannel = outRaf.getChannel();
		long size = finChannel.size();
		MappedByteBuffer inbuffer = finChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
		// The output file is cut or extended to the input's length before it is mapped.
		outRaf.setLength(size);
		MappedByteBuffer outbuffer = foutChannel.map(FileChannel.MapMode.READ_WRITE, 0, size);
		// Absolute get and put leave both buffer positions unchanged.
		for(int i=0;i<size;i++){
			  outbuffer.put( i,inbuffer.get(i));
		}
	   }
	}
	  
}
