/*
 * Counts, for each selected column, how many rows of a positive reference file and of a negative
 * reference file are marked 1, and writes per-column and combined counts and rates to two text
 * files. Rows of the first file count as true positives and rows of the second as false positives;
 * a row counts once toward the ALL line if any selected column holds 1. Lines starting with # are
 * skipped in both files.
 */
package bret.analyser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Evaluates the results for independent disjoint sets,
 * such as the Braun data set.
 * 
 */
public class Evaluator
{
	/**
	 * pos holds zero-based column indices; every non-comment row must have more columns than the
	 * largest index. outfileStart gets the suffixes _counts.txt and _stats.txt.
	 */
	public static void evaluateReference(String file_PRS,String file_RRS,String outfileStart,int ... pos)
	{
		try
		{
			int[] tp = new int[pos.length];
			int totalTP=0;
			int[] fp = new int[pos.length];
			int totalFP=0;
			String inline;
			int totalPos=0;
			int totalNeg=0;
			String[] names;
			try (BufferedReader rd = new BufferedReader(new FileReader(file_PRS)))
			{
				// Column names come from this first line of file_PRS. file_RRS starts with the same
				// header line, which is skipped below.
				String header = rd.readLine();
				names = header.split("\t");
				inline = rd.readLine();
				while(inline!=null)
				{
					if(!inline.startsWith("#"))
					{
						boolean isDetected = false;
						String[] values = inline.split("\t");
						for(int i=0;i<pos.length;i++)
						{
							// Only an exact 1 after trimming counts, so "1.0" or "yes" is not a
							// detection.
							if(values[pos[i]].trim().equals("1"))
							{
								tp[i]++;
								isDetected=true;
							}
						}
						if(isDetected)
							totalTP++;
						totalPos++;
					}
					inline=rd.readLine();
				}
			}
			try (BufferedReader rd = new BufferedReader(new FileReader(file_RRS)))
			{
				rd.readLine();
				inline = rd.readLine();
				while(inline!=null)
				{
					if(!inline.startsWith("#"))
					{
						boolean isDetected = false;
						String[] values = inline.split("\t");
						for(int i=0;i<pos.length;i++)
						{
							if(values[pos[i]].trim().equals("1"))
							{
								fp[i]++;
								isDetected=true;
							}
						}
						if(isDetected)
							totalFP++;
						totalNeg++;
					}
					inline=rd.readLine();
				}
			}
			BufferedWriter wr = new BufferedWriter(new FileWriter(outfileStart+"_counts.txt"));
			BufferedWriter wrStats = new BufferedWriter(new FileWriter(outfileStart+"_stats.txt"));
			for(int i=0;i<pos.length;i++)
			{
				// For example, tp 8 of 10 positives and fp 2 of 40 negatives give tpr 0.8, fpr
				// 0.05 and ppv 0.8. Because the numerator is a double, a zero denominator yields
				// NaN rather than an exception.
				double tpr = (double) tp[i] /totalPos;
				double fpr = (double) fp[i] /totalNeg;
				double ppv = (double) tp[i] /(tp[i]+fp[i]);
				wr.write(names[pos[i]]+"\t"+tp[i]+"\t"+totalPos+"\t"+fp[i]+"\t"+totalNeg+"\n");
				wrStats.write(tpr+"\t"+fpr+"\t"+ppv+"\n");
			}
			double tpr = (double) totalTP/totalPos;
			double fpr = (double) totalFP/totalNeg;
			double ppv = (double) totalTP/(totalTP+totalFP);
			wr.write("ALL\t"+totalTP+"\t"+totalPos+"\t"+totalFP+"\t"+totalNeg+"\n");
			wrStats.write(tpr+"\t"+fpr+"\t"+ppv+"\n");
			wr.close();
			wrStats.close();
		} catch (IOException ex) {
			Logger.getLogger(Evaluator.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static void main(String[] args)
	{
		String inpath = "/home/proj/BRET/Data/BraunData/";
		String outpath = "/home/proj/BRET/Results/r100111/";
		// Evaluates columns 5 to 9 of both reference files.
		evaluateReference(inpath+"data_PRS.txt", inpath+"data_RRS.txt", outpath+"Comparison_Braun", 5,6,7,8,9);
	}
}
